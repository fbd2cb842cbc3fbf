package com.zenvino.mobile.config;

/**
 * 详情页的类型，str 为 html 中的 poi_type (type of a detail page; str is the poi_type of html/poiDetail*.html)
 */
public enum MenuType {
	MenuType_News("news"),
	MenuType_Webcam("webcam"),
	MenuType_Agenda("agenda"),
	MenuType_Park("park"),
	MenuType_Pistes("pistes"),
	MenuType_Installation("installation"),
	MenuType_NewsVer("newsver"),
	MenuType_AgendaVer("agendaver");

	public String str;

	private MenuType(String str) {
		this.str = str;
	}
}
