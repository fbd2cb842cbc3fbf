package com.zenvino.mobile.common.view.pickview;

/**
 * The items of a WheelView, taken from an array.
 */
public class ArrayWheelAdapter<T> {
	private T items[];

	public ArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	/** number of items */
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** the text shown for the item at index, or null if there is none */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			T item = items[index];
			return item == null ? "" : item.toString();
		}
		return null;
	}
}
