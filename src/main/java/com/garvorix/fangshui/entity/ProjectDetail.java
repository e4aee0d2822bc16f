/*
 * Wraps a list of UserFromBean entries, each a user with contact fields, an int userId and a list
 * of PicFromBean records. The nested beans are Serializable but ProjectDetail itself is not, so
 * only the inner parts can go through Java serialization on their own.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;
import java.util.List;

public class ProjectDetail {
	private List<ProjectDetail.UserFromBean> userFrom;

	public List<ProjectDetail.UserFromBean> getUserFrom() {
		return userFrom;
	}

	public void setUserFrom(List<ProjectDetail.UserFromBean> userFrom) {
		this.userFrom = userFrom;
	}

	public static class UserFromBean implements Serializable {
		private String avatarUrl;
		private String mobile;
		private String nickName;
		/**
		 * picFrom stays null until set, and the getter hands back the same list, so callers must
		 * check for null before looping.
		 */
		private List<PicFromBean> picFrom;
		private int userId;

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public List<PicFromBean> getPicFrom() {
			return picFrom;
		}

		public void setPicFrom(List<PicFromBean> picFrom) {
			this.picFrom = picFrom;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public static class PicFromBean implements Serializable {
			/**
			 * orderDetilId is an Integer, not an int, so it can be null when absent, and unboxing
			 * it then throws.
			 */
			private Integer orderDetilId;
			private String picture;
			private String process;

			public Integer getOrderDetilId() {
				return orderDetilId;
			}

			public void setOrderDetilId(Integer orderDetilId) {
				this.orderDetilId = orderDetilId;
			}

			public String getPicture() {
				return picture;
			}

			public void setPicture(String picture) {
				this.picture = picture;
			}

			public String getProcess() {
				return process;
			}

			public void setProcess(String process) {
				this.process = process;
			}
		}
	}
}
