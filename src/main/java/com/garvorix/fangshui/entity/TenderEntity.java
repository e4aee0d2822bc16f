/*
 * Holds one tender listing as flat fields: poster and company text, a project location and a
 * tender location each given as an address with a latitude and longitude pair, and several time
 * values kept as raw longs. Fields are read and written through plain accessors with no validation
 * or conversion. Every field therefore starts at null, 0 or 0.0 until set.
 */
package com.garvorix.fangshui.entity;

public class TenderEntity {
	private String avatarUrl;
	private String cityName;
	private String companyName;
	private String companyTel;
	/**
	 * Times in this class are raw long numbers; no unit or time zone is attached here, so the code
	 * that formats them decides how to read them. Each reads 0 when never set.
	 */
	private long createTime;
	/**
	 * dayCount is an int stored as given; nothing here derives it from fileStartTime and
	 * fileEndTime.
	 */
	private int dayCount;
	/**
	 * fileEndTime and fileStartTime are independent fields; no check keeps the start before the
	 * end.
	 */
	private long fileEndTime;
	private String fileName;
	private long fileStartTime;
	private String id;
	private String mobile;
	private String nickName;
	/**
	 * The project's address and coordinates are kept apart from the tender address and coordinates
	 * below, so the two places can differ.
	 */
	private String projectAddress;
	private double projectLatitude;
	private double projectLongitude;
	private String projectName;
	private String remark;
	/**
	 * repairTime is another raw long, independent of the file start and end times.
	 */
	private long repairTime;
	private String tenderAddress;
	private double tenderLatitude;
	private double tenderLongitude;
	private String title;
	/**
	 * totalPrice is text, not a number, so any sum or comparison must parse it first.
	 */
	private String totalPrice;
	/**
	 * userId is a String, matching ShopEntity and UserEntity but not User's int id.
	 */
	private String userId;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public void setCompanyTel(String companyTel) {
		this.companyTel = companyTel;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public long getFileEndTime() {
		return fileEndTime;
	}

	public void setFileEndTime(long fileEndTime) {
		this.fileEndTime = fileEndTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileStartTime() {
		return fileStartTime;
	}

	public void setFileStartTime(long fileStartTime) {
		this.fileStartTime = fileStartTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getProjectAddress() {
		return projectAddress;
	}

	public void setProjectAddress(String projectAddress) {
		this.projectAddress = projectAddress;
	}

	public double getProjectLatitude() {
		return projectLatitude;
	}

	public void setProjectLatitude(double projectLatitude) {
		this.projectLatitude = projectLatitude;
	}

	public double getProjectLongitude() {
		return projectLongitude;
	}

	public void setProjectLongitude(double projectLongitude) {
		this.projectLongitude = projectLongitude;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getRepairTime() {
		return repairTime;
	}

	public void setRepairTime(long repairTime) {
		this.repairTime = repairTime;
	}

	public String getTenderAddress() {
		return tenderAddress;
	}

	public void setTenderAddress(String tenderAddress) {
		this.tenderAddress = tenderAddress;
	}

	public double getTenderLatitude() {
		return tenderLatitude;
	}

	public void setTenderLatitude(double tenderLatitude) {
		this.tenderLatitude = tenderLatitude;
	}

	public double getTenderLongitude() {
		return tenderLongitude;
	}

	public void setTenderLongitude(double tenderLongitude) {
		this.tenderLongitude = tenderLongitude;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
