/*
 * Holds a name string with a language string and three long ids (its own id, multimediaId and
 * dataId), which read 0 until set. Nothing here checks that the ids match any other record.
 */
package com.zenvino.mobile.common.data.offline.info;

public class PoidMultimediaName {

	private long id;
	private String lang;
	private String name;
	private long multimediaId;
	private long dataId;

	public long getDataId() {
		return dataId;
	}
	public long getId() {
		return id;
	}
	public String getLang() {
		return lang;
	}
	public long getMultimediaId() {
		return multimediaId;
	}
	public String getName() {
		return name;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public void setMultimediaId(long multimediaId) {
		this.multimediaId = multimediaId;
	}
	public void setName(String name) {
		this.name = name;
	}
}
