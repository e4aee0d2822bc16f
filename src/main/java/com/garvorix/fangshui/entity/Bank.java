/*
 * Holds one bank card entry: the card number, the bank and branch names, the holder name, an int
 * id and a checked flag.
 */
package com.garvorix.fangshui.entity;

public class Bank {
	/**
	 * Kept as a string, so any leading zeros and separators stay exactly as set.
	 */
	private String bankCard;
	private String bankName;
	private String branch;
	/**
	 * A plain boolean with no link to the other fields, and it starts as false.
	 */
	private boolean checked;
	private int id;
	private String nickName;

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
