/*
 * Fixed-size circular queue: enqueue writes at rear, dequeue reads at front, and both indexes wrap
 * modulo the array length. One slot always stays empty, so a queue built with maxSize holds at
 * most maxSize-1 items.
 */
package com.zenvino.mobile.tools.imgquene;

/**
 * 比较简易的队列封装例子。
 */
public class QueueArray {

	private Object[] obj;// 队列元素，容量为maxSize
	private int front;// 命令队首元素的变量
	private int rear; // 命令队尾元素的变量

	public QueueArray() {
		this(10);
	}

	/**
	 * maxSize must be at least 2 to hold anything; with 1, every enqueue reports full.
	 */
	public QueueArray(int maxSize) {
		obj = new Object[maxSize];
		front = 0;
		rear = 0;
	}

	public static void main(String args[]) {
		QueueArray queue = new QueueArray(10);
		for (int i = 0; i <= 20; i++) {
			System.out.println(i + "  " + queue.enqueue(i));
			if (i > 8)
				System.out.println(i + "  " + queue.dequeue());
		}
	}

	/**
	 * 清空队列
	 */
	public void clean() {
		obj = new Object[obj.length];
		front = 0;
		rear = 0;
	}

	/**
	 * 获取当前的队列刷新位置
	 */
	public int currentIndt() {
		// Index of the element the next dequeue will return.
		return front;
	}

	/**
	 * 元素出队列
	 * 
	 * @return 若队列为空，则返回null
	 */
	public Object dequeue() {
		if (rear == front) { // 如果队列为空
			return null;
		}
		Object ref = obj[front];
		front = (front + 1) % obj.length;
		return ref;
	}

	/**
	 * 元素入队列
	 * 
	 * @param ref
	 * @return 假如队列满，则为false;入队列成功则为true
	 */
	public boolean enqueue(Object ref) {
		if ((rear + 1) % obj.length == front) {
			return false;
		}
		obj[rear] = ref;
		rear = (rear + 1) % obj.length;
		return true;
	}
}
