/*
 * Groups a list of FileListBean entries under one int fileType; the outer class and its nested
 * bean only store and return what is set.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class FileEntity {
	/**
	 * The getter hands back this same list reference, so changes a caller makes to it show up here
	 * too; null until setFileList runs.
	 */
	private List<FileEntity.FileListBean> fileList;
	private int fileType;

	public List<FileEntity.FileListBean> getFileList() {
		return fileList;
	}

	public void setFileList(List<FileEntity.FileListBean> fileList) {
		this.fileList = fileList;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * A static nested class, so entries can be built without an outer FileEntity instance.
	 */
	public static class FileListBean {
		private String nickName;
		private String type;
		private String url;

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
