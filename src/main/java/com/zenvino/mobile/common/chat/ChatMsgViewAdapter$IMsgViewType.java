package com.zenvino.mobile.common.chat;

public interface ChatMsgViewAdapter$IMsgViewType {
	/** received message */
	int IMVT_COM_MSG = 0;
	/** sent message */
	int IMVT_TO_MSG = 1;
}
