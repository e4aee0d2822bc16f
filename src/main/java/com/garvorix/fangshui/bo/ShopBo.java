package com.garvorix.fangshui.bo;

import android.text.TextUtils;

import com.manggeek.android.geek.http.GeekHttp;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

public class ShopBo {

	// /goods/goodsList.htm *商城商品列表 [true, true] 参数： pageNum -int
	public static void goodsList(int pageNum, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("pageNum", pageNum);
		GeekHttp.getHttp().post(0, "http://api.shop-service.example/v5/goods/goodsList.htm", params, onResponseListener);
	}

	// /goods/goodsInfo.htm *商品详情 [true, true] 参数： goodsId -long
	public static void goodsDetail(String goodsId, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("goodsId", goodsId);
		GeekHttp.getHttp().post(0, "http://api.shop-service.example/v5/goods/goodsInfo.htm", params, onResponseListener);
	}

	// /shopCart/cartList.htm *购物车列表 [true, true] 参数：
	public static void cartList(OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		GeekHttp.getHttp().post(0, "http://api.shop-service.example/v5/shopCart/cartList.htm", params, onResponseListener);
	}

	// /goods/goodsCommentList.htm *商品评论列表 [true, true] 参数： goodsId - long
	// pageNum - int
	public static void goodsCommentList(int pageNum, String goodsId, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("pageNum", pageNum);
		params.put("goodsId", goodsId);
		GeekHttp.getHttp().post(0, "http://api.shop-service.example/v5/goods/goodsCommentList.htm", params, onResponseListener);
	}

	// /shopCart/saveCart.htm *保存购物车（修改数量） [true, true] 参数： goodsSkuId -long
	// id - long
	// num - int
	public static void addCart(String goodsSkuId, String id, String num, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		if (!TextUtils.isEmpty(goodsSkuId)) {
			params.put("goodsSkuId", goodsSkuId);
		}
		if (!TextUtils.isEmpty(id)) {
			params.put("id", id);
		}
		params.put("num", num);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/shopCart/saveCart.htm", params, onResponseListener);
	}

	// /shopCart/delCart.htm *删除购物车 [false, true] 参数： cartIds - list<long>
	public static void deleteCart(String cartIds, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("cartIds", cartIds);
		GeekHttp.getHttp().post(0, "http://api.shop-service.example/v5/shopCart/delCart.htm", params, onResponseListener);
	}

	// /goodsOrder/confirmGoodsOrder.htm *确认订单 [true, true] 参数： type -string
	// goodsSkuId - long
	// number -int
	// cartIds -string(用逗号隔开)
	// userAddressId -long(为空时不传)
	public static void confirmGoodsOrder(String type, String cartIds, String goodsSkuId, String number, String userAddressId,
			OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("type", type);
		if (TextUtils.equals("direct", type)) {
			params.put("goodsSkuId", goodsSkuId);
			params.put("number", number);
		} else if (TextUtils.equals("cart", type)) {
			params.put("cartIds", cartIds);
		}
		if (!TextUtils.isEmpty(userAddressId)) {
			params.put("userAddressId", userAddressId);
		}
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/confirmGoodsOrder.htm", params, onResponseListener);
	}

	// /area/provinceList.htm *获取省份数据 [true, true] 参数：
	public static void provinceList(OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/area/provinceList.htm", params, onResponseListener);
	}

	// /area/cascadeList.htm *获取市，区县数据 [true, true] 参数： provinceId
	public static void cityList(String provinceId, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("provinceId", provinceId);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/area/cascadeList.htm", params, onResponseListener);
	}

	// /userAddress/saveAddress.htm *给用户添加新地址 [true, true] 参数： id -long/null
	// nickName -string
	// mobileNo -string
	// address -string
	// provinceId - long
	// cityId - long
	// areaId - long
	// isDefault -string
	public static void saveAddress(String id, String nickName, String mobileNo, String address, String provinceId, String cityId,
			String areaId, String isDefault, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		if (!TextUtils.isEmpty(id)) {
			params.put("id", id);
		}
		params.put("nickName", nickName);
		params.put("mobileNo", mobileNo);
		params.put("address", address);
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("areaId", areaId);
		params.put("isDefault", isDefault);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/userAddress/saveAddress.htm", params, onResponseListener);
	}

	// /userAddress/updateIsDefault.htm * 给用户设置默认地址 [true, true] 参数： addressId -long
	// isDefault -string
	public static void setDefaultAddress(String addressId, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("addressId", addressId);
		params.put("isDefault", "y");
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/userAddress/updateIsDefault.htm", params, onResponseListener);
	}

	// /userAddress/delAddress.htm * 删除地址 [true, true] 参数： addressId -long
	public static void deletteAddress(String addressId, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("addressId", addressId);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/userAddress/delAddress.htm", params, onResponseListener);
	}

	// /userAddress/addressList.htm * 获取用户地址列表 [true, true] 参数： pageNum -int
	public static void addressList(int pageNum, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("pageNum", pageNum);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/userAddress/addressList.htm", params, onResponseListener);
	}

	// /goodsOrder/directAddOrder.htm *确认下单 [true, true] 参数： goodsSkuId -long
	// number - int
	// addressId - long
	// remark -string
	// 下单
	public static void directAddOrder(String goodsSkuId, String number, String addressId, String remark, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("goodsSkuId", goodsSkuId);
		params.put("number", number);
		params.put("addressId", addressId);
		params.put("remark", remark);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/directAddOrder.htm", params, onResponseListener);
	}

	// /goodsOrder/cartAddOrder.htm *确认购物车订单 [true, true] 参数：cartIds -string（用逗号隔开）
	// addressId - long
	// remark -string
	public static void cartAddOrder(String cartIds, String addressId, String remark, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("cartIds", cartIds);
		params.put("addressId", addressId);
		params.put("remark", remark);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/cartAddOrder.htm", params, onResponseListener);
	}

	// /goodsOrder/orderListCount.htm *订单状态数量接口 [true, true] 参数：
	public static void orderListCount(OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/orderListCount.htm", params, onResponseListener);
	}

	// /goodsOrder/orderList.htm *商城根据状态获取订单列表 [true, true] 参数： state
	// pageNum - int
	public static void orderList(String state, int pageNum, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("state", state);
		params.put("pageNum", pageNum);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/orderList.htm", params, onResponseListener);
	}

	// /goodsOrder/orderInfo.htm *根据订单id查询订单详情 [true, true] 参数： orderId -long
	public static void orderDetail(String orderId, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("orderId", orderId);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/orderInfo.htm",params, onResponseListener);
	}
	
	// /goodsOrder/updateOrder.htm *根据订单id操作订单 [true, true] 参数： orderId -long
	// state
	public static void cancelOrder(String orderId,String state,OnResponseListener onResponseListener){
		BaseParams params = new BaseParams();
		params.put("orderId", orderId);
		params.put("state", state);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/updateOrder.htm",params, onResponseListener);
	}
	
	// /goodsOrder/refuseOrder.htm *点击拒绝订单按钮 [true, true] 参数： orderNo -long
	// refuseReson -string
	public static void refuseOrder(String orderNo, String refuseReson,OnResponseListener onResponseListener){
		BaseParams params = new BaseParams();
		params.put("orderNo", orderNo);
		params.put("refuseReson", refuseReson);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/refuseOrder.htm",params, onResponseListener);
	}
	
	// /goodsOrder/confirmOrder.htm *确认收货 [true, true] 参数： orderId -long
	public static void confirmOrder(String orderId, OnResponseListener onResponseListener){
		BaseParams params = new BaseParams();
		params.put("orderId", orderId);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/confirmOrder.htm",params, onResponseListener);
	}
	
	// /goodsOrder/commentOrder.htm *提交订单评价 [true, true] 参数： data -[{"orderDetailsId":"1","goodsId":"1","content":"真赞","goodsSkuId":"1","rate":"1"},
	// {"orderDetailsId":"1","goodsId":"1","content":"真赞","goodsSkuId":"12","rate":"1"}]
	public static void commentOrder(String data, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("data", data);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/commentOrder.htm",params, onResponseListener);
	}
	// /goodsOrder/refuseDetail.htm * 查询退单的订单子项细节 [false, true] 参数：
	// orderDetailsId(父项) -long
	// refuseReson(退单原因) -string
	public static void refuseDetail(String orderDetailsId, String refuseReson, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("orderDetailsId", orderDetailsId);
		params.put("refuseReson", refuseReson);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/refuseDetail.htm",params, onResponseListener);
	}
	
	public static void outOrderList(int pageNum, OnResponseListener onResponseListener) {
		BaseParams params = new BaseParams();
		params.put("pageNum", pageNum);
		GeekHttp.getHttp().get(0, "http://api.shop-service.example/v5/goodsOrder/outOrderList.htm", params, onResponseListener);
	}
}
