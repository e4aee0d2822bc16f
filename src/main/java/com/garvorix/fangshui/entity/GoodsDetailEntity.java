/*
 * Aggregates one product's detail: names, prices as strings, pictures, a sale count, a comment
 * entry, a list of GoodsSkusEntity options, the currently selected option, and a list of further
 * GoodsDetailEntity objects, so the type nests itself. Its fields are only stored and returned,
 * and nothing here keeps selectedSkusEntity tied to a member of goodsSkus.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailEntity implements Serializable {
	private String basicsPrice;
	/**
	 * covePicture and coverPicture are two independent fields with their own accessors; writing
	 * one leaves the other untouched, so callers must read whichever one was filled.
	 */
	private String covePicture;
	private String coverPicture;
	private String description;
	/**
	 * Despite the ListRep name, this holds a single GoodsCommentEntity, not a list.
	 */
	private GoodsCommentEntity goodsCommentListRep;
	private List<GoodsSkusEntity> goodsSkus;
	private String id;
	private String name;
	private String picture;
	/**
	 * Each recommended entry is itself a GoodsDetailEntity and may carry its own recommendGoods,
	 * so code walking this field should not assume a fixed depth.
	 */
	private List<GoodsDetailEntity> recommendGoods;
	private int saleNumber;
	private String salePrice;
	/**
	 * Set apart from goodsSkus; selectedNum lives on the GoodsSkusEntity object itself, so if this
	 * field and a list entry hold the same object, a change made through one is seen through the
	 * other.
	 */
	private GoodsSkusEntity selectedSkusEntity;

	public String getBasicsPrice() {
		return basicsPrice;
	}

	public void setBasicsPrice(String basicsPrice) {
		this.basicsPrice = basicsPrice;
	}

	public String getCovePicture() {
		return covePicture;
	}

	public void setCovePicture(String covePicture) {
		this.covePicture = covePicture;
	}

	public String getCoverPicture() {
		return coverPicture;
	}

	public void setCoverPicture(String coverPicture) {
		this.coverPicture = coverPicture;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public GoodsCommentEntity getGoodsCommentListRep() {
		return goodsCommentListRep;
	}

	public void setGoodsCommentListRep(GoodsCommentEntity goodsCommentListRep) {
		this.goodsCommentListRep = goodsCommentListRep;
	}

	public List<GoodsSkusEntity> getGoodsSkus() {
		return goodsSkus;
	}

	public void setGoodsSkus(List<GoodsSkusEntity> goodsSkus) {
		this.goodsSkus = goodsSkus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public List<GoodsDetailEntity> getRecommendGoods() {
		return recommendGoods;
	}

	public void setRecommendGoods(List<GoodsDetailEntity> recommendGoods) {
		this.recommendGoods = recommendGoods;
	}

	public int getSaleNumber() {
		return saleNumber;
	}

	public void setSaleNumber(int saleNumber) {
		this.saleNumber = saleNumber;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public GoodsSkusEntity getSelectedSkusEntity() {
		return selectedSkusEntity;
	}

	public void setSelectedSkusEntity(GoodsSkusEntity selectedSkusEntity) {
		this.selectedSkusEntity = selectedSkusEntity;
	}
}
