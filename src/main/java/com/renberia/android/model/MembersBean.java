/*
 * Profile response nested two levels deep: data wraps a members object, so callers reach the
 * fields through getData().getMembers(). Members holds phone, realName, mname, nick, province,
 * city, gender, identityId and avatar, each as a string.
 */
package com.renberia.android.model;

/** 个人资料 */
public class MembersBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private Members members;

		public Members getMembers() {
			return members;
		}
	}

	public static class Members {
		private String phone;
		private String realName;
		private String mname;
		private String nick;
		private String province;
		private String city;
		private String gender;
		private String identityId;
		private String avatar;

		public String getPhone() {
			return phone;
		}

		public String getRealName() {
			return realName;
		}

		public String getMname() {
			return mname;
		}

		public String getNick() {
			return nick;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getGender() {
			return gender;
		}

		public String getIdentityId() {
			return identityId;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
