/*
 * Wraps the app's server endpoints as static request methods. Each method builds a new BaseParams,
 * fills it with the keys one endpoint expects, and passes it with the caller's OnResponseListener
 * to GeekHttp.getHttp() as a GET or a POST. The class has no fields, so it keeps no state between
 * calls and the methods can run in any order. Every method returns void, so the response reaches
 * the caller only through the listener. Most list methods follow one pattern: a city filter sent
 * only when set, a page number always sent, and an isMe filter sent only when the string is
 * non-empty.
 */
package com.garvorix.fangshui.bo;

import android.text.TextUtils;

import com.manggeek.android.geek.http.GeekHttp;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * The class declares no constructor, so Java gives it a public no-argument one; an instance would
 * carry nothing, and callers invoke the methods on the class itself.
 */
public class MainBo {

    /**
     * Asks the version endpoint about an update; this path sits outside the v3 prefix that most
     * endpoints here use.
     */
    public static void gainVersion(String deviceId,OnResponseListener listener){
        BaseParams params=new BaseParams();
        // TextUtils.isEmpty is true for both null and a zero-length string, so a missing or blank
        // device id simply leaves deviceNo out of the request rather than sending it empty.
        if(!TextUtils.isEmpty(deviceId)){
            params.put("deviceNo",deviceId);
        }
        // deviceType and type are always sent with the same fixed value, whether or not a device
        // id was supplied.
        params.put("deviceType","android");
        params.put("type","android");
        GeekHttp.getHttp().get(0, "http://api.service.example/version/isUpdate.htm",params,listener);
    }



    /**
     * Posts a new tender over GET with twenty-two String arguments, so a swap between two of them
     * still compiles and only shows up in the sent data. Several arguments go out under different
     * keys: province, city and area become projectProvinceId, projectCityId and projectAreaId;
     * tenderCity becomes tenderCityId; serviceTime becomes dayCount; mobile becomes companyTel;
     * fileMinTime and fileMaxTime become fileStartTime and fileEndTime; extDesc becomes remark.
     */
    public static void addTender(String cityId,String province,String city,String area,
                                 String projectAddress,String projectLongitude,String projectLatitude,
                                 String tenderCity,String tenderLongitude,String tenderLatitude,String tenderAddress,
                                 String companyName,String projectName,String title,
                                 String mobile,String repairTime,String serviceTime,String fileMinTime,String fileMaxTime,
                                 String extDesc,String tenderFeeUrl,String tenderFeeName,
                                 OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("projectProvinceId",province);
        params.put("projectCityId",city);
        params.put("cityId",cityId);
        params.put("projectAreaId",area);
        params.put("projectAddress",projectAddress);
        params.put("projectLongitude",projectLongitude);
        params.put("projectLatitude",projectLatitude);
        params.put("tenderCityId",tenderCity);
        params.put("dayCount",serviceTime);
        params.put("tenderAddress",tenderAddress);
        params.put("companyName",companyName);
        params.put("projectName",projectName);
        params.put("tenderLongitude",tenderLongitude);
        params.put("tenderLatitude",tenderLatitude);
        params.put("title",title);
        params.put("companyTel",mobile);
        params.put("repairTime",repairTime);
        params.put("fileStartTime", fileMinTime);
        params.put("fileEndTime", fileMaxTime);
        // Only the attachment url and name are optional; every other field is put even when the
        // caller passes an empty string.
        if(!TextUtils.isEmpty(tenderFeeUrl)){
            params.put("fileUrl",tenderFeeUrl);
        }
        if(!TextUtils.isEmpty(tenderFeeName)){
            params.put("fileName",tenderFeeName);
        }
        params.put("remark",extDesc);
        GeekHttp.getHttp().get(0, "http://api.service.example/v3/tender/add_tender.htm",params,listener);
    }


    /**
     * Pages through tenders. A cityId of 0 means no city filter, and a null or empty myfb means no
     * isMe filter. For example, cityId 0, pageNum 1 and myfb null send only pageNum=1, while
     * cityId 12 and myfb "1" add cityId=12 and isMe=1.
     */
    public static void getTenderList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        // The test is != 0, so a negative id such as -1 is still sent as a filter. The shop, tech
        // and job lists further down use > 0 instead and drop negatives.
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/tender/tender_list.htm",params,listener);

    }

    /**
     * Loads one tender by tenderId, the same key that checkTenderFileDown sends.
     */
    public static void getTenderDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("tenderId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/tender/tender_info.htm",params,listener);

    }

    /**
     * Pages the download records for one tender record; the id is sent as tenderRecordId, not
     * tenderId, so it must be the record id.
     */
    public static void getTenderDownList(String id,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("tenderRecordId",id);
        params.put("pageNum",pageNum);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/tender/tenderDownList.htm",params,listener);

    }


    /**
     * Checks file download for a tender using the same tenderId key as getTenderDetail, so the
     * same id value serves both calls.
     */
    public static void checkTenderFileDown(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("tenderId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/tender/checkDown.htm",params,listener);

    }


    /**
     * Repair list with the shared filter pattern: city only when non-zero, isMe only when
     * non-empty, page always.
     */
    public static void getRepairList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/quickRepair/quick_repair_list.htm",params,listener);

    }


    /**
     * Changes a repair's state; the type argument goes out under the key status and is passed
     * through unchecked.
     */
    public static void updateRepairStatus(String id,String type,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("repairId",id);
        params.put("status",type);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/quickRepair/updateStatus.htm",params,listener);

    }


    /**
     * Loads one repair by repairId, the id that updateRepairStatus also takes.
     */
    public static void getRepairDetail(String repairId,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("repairId",repairId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/quickRepair/repair_info.htm",params,listener);

    }

    /**
     * Creates a repair by POST. The three int ids are put with no check, so a 0 is sent as 0
     * rather than omitted as it is in the list methods. repairCycle goes out as repairTime,
     * serviceDays as dayCount, unitImg as picture and repairFb as remark.
     */
    public static void addRepair(int provinceId, int areaId, int cityId,
                                 String address, String longitude, String latitude,
                                 String unitAddress, String unitImg, String repairFb,
                                 String repairCycle, String serviceDays,
                                 OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("provinceId",provinceId);
        params.put("areaId",areaId);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("unitAddress",unitAddress);
        params.put("dayCount",serviceDays);
        params.put("picture",unitImg);
        params.put("remark",repairFb);
        params.put("repairTime",repairCycle);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/quickRepair/add_repair.htm",params,listener);
    }


    /**
     * Survey list with the shared filter pattern; cityId 0 and an empty myfb yield a request
     * carrying only pageNum.
     */
    public static void getSurveyList(int cityId,int pageNum,String myfb,OnResponseListener listener){

        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);
        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/supervise/supervise_record_list.htm",params,listener);

    }


    /**
     * Loads one survey record by superviseId.
     */
    public static void getSurveyDetail(String superviseId,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("superviseId",superviseId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/supervise/supervise_info.htm",params,listener);

    }


    /**
     * Sends the same keys as addRepair plus quantitiesRemark, by POST. Note the argument order:
     * quantitiesRemark comes between repairFb and repairCycle, so this signature is not a drop-in
     * copy of addRepair's.
     */
    public static void addSurvey(int provinceId, int areaId, int cityId,
                                 String address, String longitude, String latitude,
                                 String unitAddress,String unitImg, String repairFb,String quantitiesRemark,
                                 String repairCycle, String serviceDays,
                                 OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("provinceId",provinceId);
        params.put("areaId",areaId);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("unitAddress",unitAddress);
        params.put("dayCount",serviceDays);
        params.put("picture",unitImg);
        params.put("remark",repairFb);
        params.put("repairTime",repairCycle);
        params.put("quantitiesRemark",quantitiesRemark);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/supervise/add_supervise_record.htm",params,listener);
    }


    /**
     * Work-order list with the shared filter pattern of city, page and optional isMe.
     */
    public static void getOrderList(int cityId,int pageNum,String myfb,OnResponseListener listener){

        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/workOrder/order_list.htm",params,listener);

    }


    /**
     * Same shape as updateRepairStatus, but the id is sent as orderId to the workOrder endpoint.
     */
    public static void updateOrderStatus(String id,String type,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("orderId",id);
        params.put("status",type);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/workOrder/updateStatus.htm",params,listener);

    }


    /**
     * Creates a work order by POST with the addRepair keys minus repairTime; serviceDays goes out
     * as dayCount and unitImg as picture.
     */
    public static void addOrder(int provinceId, int areaId, int cityId,
                                String address, String longitude, String latitude,
                                String unitAddress, String unitImg,
                                String repairFb, String serviceDays,
                                OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("provinceId",provinceId);
        params.put("areaId",areaId);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("unitAddress",unitAddress);
        params.put("dayCount",serviceDays);
        params.put("picture",unitImg);
        params.put("remark",repairFb);


        GeekHttp.getHttp().post(0,"http://api.service.example/v3/workOrder/add_order.htm",params,listener);
    }


    /**
     * Loads one work order by orderId, the same key updateOrderStatus uses.
     */
    public static void getOrderDetail(String orderId,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("orderId",orderId);


        GeekHttp.getHttp().get(0,"http://api.service.example/v3/workOrder/order_info.htm",params,listener);

    }



    /**
     * Goods list with the shared filter pattern.
     */
    public static void getGoodList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/goods/goods_list.htm",params,listener);

    }

    /**
     * Lists followed goods. It has no myfb parameter, so it never sends isMe, only the optional
     * city and the page.
     */
    public static void getFollowGoodList(int cityId,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/follow/goods_list.htm",params,listener);

    }

    /**
     * Adds goods over GET with no filtering. productName goes out as goodsName, phone as mobile,
     * zsImg as picture, cbTime as dayCount and cbWz as companyName, and the int ids are sent even
     * when 0.
     */
    public static void addGoods(int provinceId, int areaId, int cityId,
                                String address, String longitude, String latitude,
                                String phone,String productName,
                                String zsImg,String cbTime,String cbWz,
                                OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("goodsName",productName);
        params.put("mobile",phone);
        params.put("picture",zsImg);
        params.put("provinceId",provinceId);
        params.put("areaId",areaId);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("dayCount",cbTime);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("companyName",cbWz);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/goods/add_goods.htm",params,listener);

    }



    /**
     * Loads one goods entry by goodsId.
     */
    public static void getGoodDetail(String goodsId,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("goodsId",goodsId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/goods/goods_info.htm",params,listener);

    }


    /**
     * Pages standards filtered by type; keyword is put without an emptiness check, unlike the
     * optional filters elsewhere.
     */
    public static void getStandardList(String keyword,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("type",keyword);
        params.put("pageNum",pageNum);


        GeekHttp.getHttp().get(0,"http://api.service.example/v3/sandard/list.htm",params,listener);
    }


    /**
     * Saves a standard over GET. The five strings go out in argument order under type, picture,
     * content, pic and picRemark, with no argument skipped.
     */
    public static void addStandard(String keyword,String mobile,String master,
                                   String standardPic,String standardFb,
                                   OnResponseListener listener){

        BaseParams params=new BaseParams();

        params.put("type",keyword);
        params.put("picture",mobile);
        params.put("content",master);
        params.put("pic",standardPic);
        params.put("picRemark",standardFb);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/sandard/save.htm",params,listener);
    }


    /**
     * Loads a standard from the sandard endpoint; getStandardDetail sends the same sandardId key
     * to the sandardCenter endpoint, so the two are not interchangeable.
     */
    public static void getProgramDetail(String sandardId,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("sandardId",sandardId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/sandard/info.htm",params,listener);
    }



    /**
     * Pages files by POST; search is always sent as nickName, so an empty search is still put
     * rather than omitted.
     */
    public static void getFileList(int pageNum,String search,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("nickName",search);


        GeekHttp.getHttp().post(0,"http://api.service.example/v3/new_file/list.htm",params,listener);
    }



    /**
     * Finance list with the shared filter pattern.
     */
    public static void getFinanceList(int cityId,int pageNum,String myfb,OnResponseListener listener){

        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/finance/finance_list.htm",params,listener);

    }



    /**
     * Creates a finance entry by POST from ten String arguments, all put without filtering.
     * Because every argument is a String, the compiler cannot catch a wrong position, so callers
     * must match the order exactly.
     */
    public static void addFinance(String longitude,String latitude,
                                  String facadeImg,String companyPhone,String businessCode,String companyName,
                                  String bankName,String bankCode,String bankaddress,String companyAddress,
                                  OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("picture",facadeImg);
        params.put("companyTel",companyPhone);
        params.put("cityId",businessCode);
        params.put("companyName",companyName);
        params.put("bankNumber",bankName);
        params.put("bankName",bankCode);
        params.put("payNumber",bankaddress);
        params.put("address",companyAddress);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/finance/add_finance.htm",params,listener);
    }



    /**
     * Loads one finance entry by financeId.
     */
    public static void getFinanceDetail(String id,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("financeId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/finance/finance_info.htm",params,listener);

    }


    /**
     * Video list with the shared filter pattern.
     */
    public static void getVideoList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/video/video_list.htm",params,listener);

    }


    /**
     * Adds a video by POST; the province argument goes out as cityId and repairFb as title.
     */
    public static void addVideo(String province,String videoUrl,String videoImg,String repairFb,
                                OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("cityId",province);
        params.put("videoUrl",videoUrl);
        params.put("videoImg",videoImg);
        params.put("title",repairFb);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/video/add_video.htm",params,listener);
    }



    /**
     * Cost list with the shared filter pattern.
     */
    public static void getCostList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/cost/cost_list.htm",params,listener);

    }


    /**
     * Adds a cost by POST; mobile goes out as monthCount and remark as costOrderDetails, so any
     * format rule for those values lives with the caller.
     */
    public static void addCost(String cityId,String companyName,
                               String mobile,String remark,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("cityId",cityId);
        params.put("companyName",companyName);
        params.put("monthCount",mobile);
        params.put("costOrderDetails",remark);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/cost/add_cost.htm",params,listener);
    }


    /**
     * Loads one cost entry by costId.
     */
    public static void getCostDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("costId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/cost/cost_info.htm",params,listener);
    }


    /**
     * Welfare list with the shared filter pattern.
     */
    public static void getWelfareList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/welfare/welfare_list.htm",params,listener);

    }


    /**
     * Adds a welfare entry by POST; mobile goes out as yearCount and welfaretext as content.
     */
    public static void addWelfare(String cityId,String companyName,
                                   String mobile,String welfaretext,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("cityId",cityId);
        params.put("companyName",companyName);
        params.put("yearCount",mobile);
        params.put("content",welfaretext);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/welfare/add_welfare.htm",params,listener);
    }


    /**
     * Warranty publicity list with the shared filter pattern.
     */
    public static void getWarrantyList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/repairPublicity/repairPublicity_list.htm",params,listener);

    }


    /**
     * Lists followed warranty entries; like getFollowGoodList it takes no myfb, so isMe is never
     * sent.
     */
    public static void getFollowedWarrantyList(int cityId,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/follow/repair_pub_list.htm",params,listener);

    }


    /**
     * Adds a warranty publicity by POST. zdWzfw goes out as repairRange, bxcq as repairTime and
     * zsImg as picture, and the int ids are put even when 0.
     */
    public static void addWarranty(int  provinceId, int  areaId, int  cityId ,
                                   String address, String longitude, String latitude,
                                   String productName,String zsImg,String zdWzfw,
                                   String bxcq,String yearCount,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("provinceId",provinceId);
        params.put("areaId",areaId);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("productName",productName);
        params.put("picture",zsImg);
        params.put("repairRange",zdWzfw);
        params.put("repairTime",bxcq);
        params.put("yearCount",yearCount);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/repairPublicity/add_repair_publicity.htm",params,listener);

    }


    /**
     * Loads one warranty publicity by repairPublicityId, the same key its record list and record
     * add use.
     */
    public static void getWarrantyDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("repairPublicityId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/repairPublicity/repair_publicity_info.htm",params,listener);

    }




    /**
     * Pages the records attached to one warranty publicity; both parameters are always sent.
     */
    public static void getWarrantyRecordList(String id,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("repairPublicityId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/repairPublicity/repair_tel_list.htm",params,listener);

    }

    /**
     * Adds a record with a remark to a warranty publicity over GET, keyed by the same
     * repairPublicityId.
     */
    public static void addWarrantyRecord(String id,String remark,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("remark",remark);
        params.put("repairPublicityId",id);


        GeekHttp.getHttp().get(0,"http://api.service.example/v3/repairPublicity/add_repair_tel.htm",params,listener);
    }


    /**
     * Searches users; the keyword is always sent under the mobile key, so the lookup is by that
     * field only.
     */
    public static void searchUser(String keyword,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("mobile",keyword);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/serach_user/serach_user.htm",params,listener);
    }


    /**
     * Quote list with the shared filter pattern.
     */
    public static void getQuoteList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/subitem/subitem_record_list.htm",params,listener);

    }


    /**
     * Adds a quote by POST. province goes out as cityId, id as recieverUserId, repairchange as
     * picture, repairWz as offerRemark, reason as remark and mobile as dayCount.
     */
    public static void addQuote(String province,String id, String repairchange, String repairWz,
                                String reason, String mobile
                                ,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("cityId",province);
        params.put("recieverUserId",id);
        params.put("picture",repairchange);
        params.put("offerRemark",repairWz);
        params.put("remark",reason);
        params.put("dayCount",mobile);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/subitem/add_subitem_record.htm",params,listener);
    }


    /**
     * Loads one quote by subitemId.
     */
    public static void getQuoteDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("subitemId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/subitem/subitem_record_info.htm",params,listener);
    }

    /**
     * Requests the postage list with an empty BaseParams; nothing but the listener varies between
     * calls.
     */
    public static void getPostageList(OnResponseListener listener){
        BaseParams params=new BaseParams();

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/postage/postage_list.htm",params,listener);
    }


    /**
     * Places a postage payment over GET with three raw strings: id as postageIds, count as nums
     * and payType as payMode. Any joining of several ids or counts into one string must be done by
     * the caller.
     */
    public static void getPostagePay(String id, String count,String payType, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("postageIds",id);
        params.put("nums",count);
        params.put("payMode",payType);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/postage/pay_order.htm",params,listener);
    }

    /**
     * Pages the caller's postage orders; only pageNum is sent.
     */
    public static void getPostagePayList(int pageNum, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/postage/postage_order_list.htm",params,listener);
    }



    /**
     * Pages banners; the argument named cityId is sent under the key type, not cityId.
     */
    public static void getBannerList(String cityId,int pageNum, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("type",cityId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/banner/banner_list.htm",params,listener);
    }


    /**
     * Adds a banner over GET. province goes out as cityId, zjImg as pic, repairUrl as dayNum,
     * keyword as type, zjly as title and rongqi as remark.
     */
    public static void addBanner(String keyword,String province,String zjly,
                                 String rongqi, String zjImg,String repairUrl,
                                 OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("cityId",province);
        params.put("pic",zjImg);
        params.put("dayNum",repairUrl);
        params.put("type",keyword);
        params.put("title",zjly);
        params.put("remark",rongqi);
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/banner/add_banner.htm",params,listener);
    }

    /**
     * Fetches banners by POST with no parameters.
     */
    public static void homeBanner(OnResponseListener listener){
        BaseParams params=new BaseParams();

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/banner/banner_ban.htm",params,listener);
    }

    /**
     * Fetches ads; the int is sent as position with no zero check, so 0 is sent as position=0.
     */
    public static void getAdList(int cityId,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("position",cityId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/banner/banner_adv.htm",params,listener);
    }


    /**
     * Business list with a city filter and page, but no isMe parameter.
     */
    public static void getBusinessList(int cityId,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/business/business_list.htm",params,listener);

    }



    /**
     * Inserts a business by POST. zxb goes out as areaId, zhuying as species, zfImg as picture and
     * zsImg as pic, so the two image arguments must not be swapped.
     */
    public static void addBusiness(int province, int zxb,int cityId,
                                   String address, String longitude, String latitude,
                                   String businessName, String zhuying,String zsImg,String zfImg,
                                   OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("provinceId",province);
        params.put("areaId",zxb);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("species",zhuying);
        params.put("picture",zfImg);
        params.put("businessName",businessName);
        params.put("pic",zsImg);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/business/business_insert.htm",params,listener);
    }

    /**
     * Loads one business by businessId.
     */
    public static void getBusinessDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("businessId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/business/business_info.htm",params,listener);

    }

    /**
     * Follows an item identified by tableId, with type passed through to tell the server what kind
     * of item it is.
     */
    public static void addFollow(String id, String type,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("tableId",id);
        params.put("type",type);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/follow/add_follow.htm",params,listener);
    }

    /**
     * Unfollows by followId rather than the tableId given to addFollow, so the caller needs the
     * follow record's id, not the followed item's.
     */
    public static void cancelFollow(String id,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("followId",id);
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/follow/cancel_follow.htm",params,listener);
    }

    /**
     * Saves a shop over GET. unitName goes out as companyName, zsImg as companyPic, zfImg as
     * shopPic and yyqy as yearCount, and the int ids are sent even when 0.
     */
    public static void saveShop(int province, int zxb,int cityId,
                                String address, String longitude, String latitude,
                                String unitName,String zsImg,String zfImg,String yyqy,
                                OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("provinceId",province);
        params.put("areaId",zxb);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("companyName",unitName);
        params.put("companyPic",zsImg);
        params.put("shopPic",zfImg);
        params.put("yearCount",yyqy);
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/shop/save.htm",params,listener);
    }


    /**
     * Shop list; unlike the != 0 lists, the > 0 test also drops negative ids, so -1 sends only
     * pageNum.
     */
    public static void getShopList(int cityId,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId > 0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/shop/list.htm",params,listener);

    }

    /**
     * Loads one shop by shopId.
     */
    public static void getShopDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("shopId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/shop/info.htm",params,listener);

    }

    /**
     * Submits technician certification by POST; the int named province is sent as cityId, zsImg as
     * certPic and yyqy as yearCount.
     */
    public static void techAuth(int province,String unitName,String zsImg,String yyqy, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("cityId",province);
        params.put("companyName",unitName);
        params.put("certPic",zsImg);
        params.put("yearCount",yyqy);


        GeekHttp.getHttp().post(0,"http://api.service.example/v3/new_technician/save.htm",params,listener);
    }

    /**
     * Technician list by POST, using the > 0 city test, so both 0 and negative ids mean no filter.
     */
    public static void getTechList(int cityId,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId > 0){
            params.put("cityId",cityId);
        }
        params.put("pageNum",pageNum);
        GeekHttp.getHttp().post(0,"http://api.service.example/v3/new_technician/list.htm",params,listener);

    }

    /**
     * Fetches the caller's shop info by POST with no parameters.
     */
    public static void getPartnerAuthInfo(OnResponseListener listener){
        BaseParams params=new BaseParams();

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/shop/my_info.htm",params,listener);

    }

    /**
     * Fetches the caller's technician info by POST with no parameters.
     */
    public static void getTechInfo(OnResponseListener listener){
        BaseParams params=new BaseParams();

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/new_technician/my_info.htm",params,listener);

    }

    /**
     * Job list with the > 0 city test and optional isMe; pageNum is put last, though it is always
     * sent.
     */
    public static void getJobList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId > 0){
            params.put("cityId",cityId);
        }

        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }

        params.put("pageNum",pageNum);
        GeekHttp.getHttp().get(0,"http://api.service.example/v3/workGoods/work_goods_list.htm",params,listener);

    }


    /**
     * Adds a job over GET with no filtering; chimg goes out as picture, zxb as areaId and phone as
     * dayCount.
     */
    public static void addJob(String chimg,int province,int zxb,int cityId,
                              String address,String longitude,String latitude,
                              String phone,String remark,
                              OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("picture",chimg);
        params.put("provinceId",province);
        params.put("cityId",cityId);
        params.put("areaId",zxb);
        params.put("address",address);
        params.put("dayCount",phone);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("remark",remark);


        GeekHttp.getHttp().get(0,"http://api.service.example/v3/workGoods/work_goods_add.htm",params,listener);
    }

    /**
     * Loads one job by workGoodsId.
     */
    public static void getJobDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("workGoodsId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/workGoods/work_goods_info.htm",params,listener);
    }

    /**
     * Hire list; myfb comes first in this signature, unlike the other list methods, and the
     * endpoint sits outside the v3 prefix.
     */
    public static void getHireList(String myfb,int cityId,int pageNum,OnResponseListener listener){

        BaseParams params=new BaseParams();
        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }
        if(cityId > 0){
            params.put("cityId",cityId);
        }

        params.put("pageNum",pageNum);


        GeekHttp.getHttp().get(0,"http://api.service.example/quickWork/quick_work_list.htm",params,listener);
    }


    /**
     * Takes the same arguments as addJob and sends the same keys, but to the quickWork endpoint;
     * phone again goes out as dayCount.
     */
    public static void hire(String chimg,int province,int zxb,int cityId,
                              String address,String longitude,String latitude,
                              String phone,String remark,
                              OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("picture",chimg);
        params.put("provinceId",province);
        params.put("areaId",zxb);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("dayCount",phone);
        params.put("remark",remark);

        GeekHttp.getHttp().get(0,"http://api.service.example/quickWork/add_work.htm",params,listener);
    }

    /**
     * Loads one hire entry by workId.
     */
    public static void getHireDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("workId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/quickWork/work_info.htm",params,listener);
    }

    /**
     * Lists followed mechanics; userType is put even when null or empty, while the city filter
     * uses the > 0 test.
     */
    public static void getMyFollowMechanicList(int cityId, int pageNum, String userType,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("userType",userType);
        if(cityId > 0){
            params.put("cityId",cityId);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/follow/mechanic_list.htm",params,listener);
    }


    /**
     * Lists followed shops with the > 0 city test.
     */
    public static void getMyFollowShopList(int cityId, int pageNum, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        if(cityId > 0){
            params.put("cityId",cityId);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/follow/shop_list.htm",params,listener);
    }


    /**
     * Lists followed businesses with the > 0 city test.
     */
    public static void getMyFollowBusinessList(int cityId, int pageNum, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        if(cityId > 0){
            params.put("cityId",cityId);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/follow/bussiness_list.htm",params,listener);
    }


    /**
     * Searches businesses by name; name is always sent, so an empty string is passed through as an
     * empty search.
     */
    public static void getBusinessListByWord(String name, int pageNum, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);

        params.put("name",name);


        GeekHttp.getHttp().get(0,"http://api.service.example/v3/search/business_list.htm",params,listener);
    }

    /**
     * Searches shops by name on the same terms as getBusinessListByWord.
     */
    public static void getShopListByWord(String name,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);

        params.put("name",name);


        GeekHttp.getHttp().get(0,"http://api.service.example/v3/search/shop_list.htm",params,listener);

    }



    /**
     * Adds a comment on a mechanic over GET; the text goes under remark and the id under
     * mechanicId.
     */
    public static void addComment(String id, String comment,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("remark",comment);
        params.put("mechanicId",id);


        GeekHttp.getHttp().get(0,"http://api.service.example/v3/mechanicComment/add_comment.htm",params,listener);
    }


    /**
     * Pages comments for one mechanic, keyed by the same mechanicId that addComment uses.
     */
    public static void getCommentList(String id,int pageNum,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("mechanicId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/mechanicComment/comment_list.htm",params,listener);
    }

    /**
     * Loads one recommendation by recommendId.
     */
    public static void getRecommendDetail(String id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("recommendId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/recommend/recommend_info.htm",params,listener);
    }


    /**
     * Pages the standard center by POST, with keyword always sent as type.
     */
    public static void getStandardCenterList(String keyword,int pageNum, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("type",keyword);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/sandardCenter/list.htm",params,listener);
    }

    /**
     * Saves a standard-center entry by POST; cover goes out as picture and title as content.
     */
    public static void saveStandardCenter(String type,String cover,String title,
                                          OnResponseListener listener){

        BaseParams params=new BaseParams();

        params.put("type",type);
        params.put("picture",cover);
        params.put("content",title);


        GeekHttp.getHttp().post(0,"http://api.service.example/v3/sandardCenter/save.htm",params,listener);
    }


    /**
     * Loads a standard-center entry by sandardId.
     */
    public static void getStandardDetail(String sandardId,OnResponseListener listener){

        BaseParams params=new BaseParams();
        params.put("sandardId",sandardId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/sandardCenter/info.htm",params,listener);
    }


    /**
     * Video-order list with the shared != 0 city test and optional isMe.
     */
    public static void getVideoOrderList(int cityId,int pageNum,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(cityId !=0){
            params.put("cityId",cityId);

        }
        params.put("pageNum",pageNum);
        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/video_order/video_list.htm",params,listener);

    }

    /**
     * Registers a like on a video order by POST; the int videoId is sent as is, with no zero
     * check.
     */
    public static void addPraise(int videoId, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("videoId",videoId);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/video_order/add_click.htm",params,listener);

    }

    /**
     * Adds a video order by POST; url goes out as videoUrl, cover as videoImg, desc as remark and
     * video as dayCount.
     */
    public static void addVideoOrder(String cityId,String url, String cover, String desc,
                                     String video,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("cityId",cityId);
        params.put("videoUrl",url);
        params.put("videoImg",cover);
        params.put("remark",desc);
        params.put("dayCount",video);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/video_order/add_video.htm",params,listener);

    }


    /**
     * Loads one video order by its int id, sent as videoId.
     */
    public static void getVideoOrderDetail(int id, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("videoId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/video_order/video_info.htm",params,listener);
    }

    /**
     * Pages comments for one video order by videoId.
     */
    public static void getVideoOrderCommentList(int videoId,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("videoId",videoId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/video_order/comment_list.htm",params,listener);
    }


    /**
     * Adds a comment to a video order over GET, with the text under remark.
     */
    public static void addVideoOrderComment(int videoId,String comment,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("remark",comment);
        params.put("videoId",videoId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/video_order/add_comment.htm",params,listener);
    }


    /**
     * Adds a plan by POST. fanganType is sent as type even when 0, title as name, fangan as
     * sceneImg, nanxian as planImg and fapiao as wordUrl.
     */
    public static void addFreeProgram(String cityId,int fanganType,String title,
                                 String fangan,String nanxian,String fapiao,OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("cityId",cityId);
        params.put("type",fanganType);
        params.put("name",title);
        params.put("sceneImg",fangan);
        params.put("planImg",nanxian);
        params.put("wordUrl",fapiao);


        GeekHttp.getHttp().post(0,"http://api.service.example/v3/plan/add_plan.htm",params,listener);
    }

    /**
     * Pages plans by POST with three optional filters. isMe is sent when non-empty, cityId when
     * non-zero, and type only when fanganType is above zero. For example, cityId 0, isMe "" and
     * fanganType 2 send just type=2 and pageNum.
     */
    public static void getFreeProgramList(int cityId,int pageNum,String isMe,int fanganType,
                                      OnResponseListener listener){
        BaseParams params=new BaseParams();
        if(!TextUtils.isEmpty(isMe)){
            params.put("isMe",isMe);
        }
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        if(fanganType >0){
            params.put("type",fanganType);
        }
        params.put("pageNum",pageNum);

        GeekHttp.getHttp().post(0,"http://api.service.example/v3/plan/plan_list.htm",params,listener);
    }

    /**
     * Loads one plan by planId.
     */
    public static void getFreeProgramDetail(int planId, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("planId",planId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/plan/plan_info.htm",params,listener);
    }

    /**
     * Pages comments for one plan; the programId argument is sent as planId.
     */
    public static void getFreeProgramCommentList(int programId,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("planId",programId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/plan/comment_list.htm",params,listener);
    }

    /**
     * Adds a plan comment over GET; unlike the video-order comment, the text goes under the key
     * comment.
     */
    public static void addFreeProgramComment(int programId,String comment,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("comment",comment);
        params.put("planId",programId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/plan/add_comment.htm",params,listener);
    }

    /**
     * Requests the download link for a plan by planId.
     */
    public static void checkFreeProgramDownUrl(int planId, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("planId",planId);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/plan/downUrl.htm",params,listener);
    }

    /**
     * Pays for a plan; payType is always the fixed value payPlanOrder, so the caller supplies only
     * the plan id.
     */
    public static void payFreeProgram(int planId, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("planId",planId);
        params.put("payType","payPlanOrder");

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/plan/pay_plan.htm",params,listener);
    }

    /**
     * Adds a question over GET; question goes out as title and remark as titles.
     */
    public static void addQuestion(String cityId,String question,String remark,OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("cityId",cityId);
        params.put("title",question);
        params.put("titles",remark);

        GeekHttp.getHttp().get(0,"http://api.service.example/questionnaire/addQuestion.htm",params,listener);
    }

    /**
     * Pages notices; type is optional and sent only when non-empty, so null lists all types.
     */
    public static void noticeList(int pageNum,String type,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);

        if(!TextUtils.isEmpty(type)){
            params.put("type",type);
        }
        GeekHttp.getHttp().get(0,"http://api.service.example/notice/noticeList.htm",params,listener);
    }

    /**
     * Marks one notice as read by its int noticeId.
     */
    public static void readNotice(int id, OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("noticeId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/notice/readNotice.htm",params,listener);
    }

    /**
     * Pages headlines; only pageNum is sent.
     */
    public static void topList(int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("pageNum",pageNum);

        GeekHttp.getHttp().get(0,"http://api.service.example/headlines/list.htm",params,listener);

    }

    /**
     * Pages live videos with the shared filters; note that pageNum is the first argument here,
     * unlike getVideoList.
     */
    public static void videoList(int pageNum,int cityId,String myfb,OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("pageNum",pageNum);
        if(cityId !=0){
            params.put("cityId",cityId);
        }
        if(!TextUtils.isEmpty(myfb)){
            params.put("isMe",myfb);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/live/video_list.htm",params,listener);
    }

    /**
     * Pages comments on one live record, sent as liveRecordId.
     */
    public static void liveCommentList(int id,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("liveRecordId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/live/comment_list.htm",params,listener);
    }

    /**
     * Pages comments on one questionnaire item, sent as questionnaireSkuId.
     */
    public static void quesCommentList(int id,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("questionnaireSkuId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/questionnaire/comment_list.htm",params,listener);
    }

    /**
     * Adds a questionnaire comment over GET, keyed by questionnaireSkuId.
     */
    public static void quesAddComment(int id,String comment,OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("comment",comment);
        params.put("questionnaireSkuId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/questionnaire/addComment.htm",params,listener);

    }


    /**
     * Adds a live comment over GET, with the text under comment and the id under liveRecordId.
     */
    public static void liveAddComment(int id,String comment,OnResponseListener listener){
        BaseParams params=new BaseParams();


        params.put("comment",comment);
        params.put("liveRecordId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/v3/live/addComment.htm",params,listener);

    }


  /**
   * Registers a click on a live record; only liveRecordId is sent.
   */
  public static void liveAddClick(int id,OnResponseListener listener){
      BaseParams params=new BaseParams();


      params.put("liveRecordId",id);
      GeekHttp.getHttp().get(0,"http://api.service.example/v3/live/add_click.htm",params,listener);

  }


  /**
   * Adds a live record by POST, with the city as a string and the video, image and remark passed
   * through.
   */
  public static void addLive(String cityId,String video,String img,String remark,OnResponseListener listener){
      BaseParams params=new BaseParams();

      params.put("cityId",cityId);
      params.put("videoUrl",video);
      params.put("videoImg",img);
      params.put("remark",remark);

      GeekHttp.getHttp().post(0,"http://api.service.example/v3/live/addLive.htm",params,listener);
  }



  /**
   * Adds a live order to the v5 endpoint by POST, all eight strings unfiltered, including location
   * and the type value.
   */
  public static void addLiveHome(String cityId,String areaId,String address,String longitude,String latitude,
                                 String video,String img,String type,OnResponseListener listener){
      BaseParams params=new BaseParams();

      params.put("cityId",cityId);
      params.put("areaId",areaId);
      params.put("address",address);
      params.put("longitude",longitude);
      params.put("latitude",latitude);
      params.put("videoUrl",video);
      params.put("videoImg",img);
      params.put("type",type);


      GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrder/addLive.htm",params,listener);
  }


  /**
   * Fetches the system configuration list by POST with no parameters.
   */
  public static void moreData(OnResponseListener listener){
      BaseParams params=new BaseParams();

      GeekHttp.getHttp().post(0,"http://api.service.example/sysConfig/list.htm",params,listener);
  }


  /**
   * Pages recommended live orders by POST.
   */
  public static void videoCommendList(int num,OnResponseListener listener){
      BaseParams params=new BaseParams();
      params.put("pageNum",num);
      GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrder/commendList.htm",params,listener);

  }


 /**
  * Pages nearby live orders by POST; lon and lan go out as longitude and latitude strings exactly
  * as given, with no check.
  */
 public static void videoNearList(int num,String lon,String lan,OnResponseListener listener){
      BaseParams params=new BaseParams();
      params.put("pageNum",num);
     params.put("longitude",lon);
     params.put("latitude",lan);
      GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrder/poiList.htm",params,listener);

 }

 /**
  * Pages the caller's own live orders by POST.
  */
 public static void myVideoList(int num,OnResponseListener listener){
     BaseParams params=new BaseParams();
     params.put("pageNum",num);
     GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrder/myList.htm",params,listener);
 }

 /**
  * Deletes one of the caller's live orders; the id goes under the generic key id.
  */
 public static void deleteMyVideo(String id,OnResponseListener listener){
     BaseParams params=new BaseParams();
     params.put("id",id);
     GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrder/delVideo.htm",params,listener);
 }

 /**
  * Pages top-level comments on a live order; the page number comes before the id in this
  * signature.
  */
 public static void liveOrderComment(int num,String id,OnResponseListener listener){
     BaseParams params=new BaseParams();
     params.put("liveOrderId",id);
     params.put("pageNum",num);

     GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrderComment/list.htm",params,listener);
 }

 /**
  * Pages replies under one comment; this needs both the live order id and the parent
  * liveOrderCommentId.
  */
 public static void liveOrderChildComment(int num,String id,String id2,OnResponseListener listener){
     BaseParams params=new BaseParams();
     params.put("liveOrderId",id);
     params.put("pageNum",num);
      params.put("liveOrderCommentId",id2);

     GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrderComment/childList.htm",params,listener);
 }

 /**
  * Posts a reply. liveOrderCommentId is sent under the generic key id and replyId under type, so
  * callers must pass them in that position order.
  */
 public static void addReply(String comment,String liveOrderCommentId,String replyId,OnResponseListener listener){
     BaseParams params=new BaseParams();
     params.put("id",liveOrderCommentId);
     params.put("comment",comment);
     params.put("type",replyId);

     GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrderComment/addReply.htm",params,listener);
 }

 /**
  * Adds a top-level comment to a live order by POST.
  */
 public static void videoAddComment(String liveOrderId,String comment,OnResponseListener listener){
     BaseParams params=new BaseParams();
     params.put("liveOrderId",liveOrderId);
      params.put("comment",comment);
     GeekHttp.getHttp().post(0,"http://api.service.example/v5/liveOrderComment/addComment.htm",params,listener);
 }


 /**
  * Pages free car entries over GET, using the != 0 city test.
  */
 public static void freeCarList(int pageNum,int cityId,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        if(cityId !=0){
            params.put("cityId",cityId);
        }

     GeekHttp.getHttp().get(0,"http://api.service.example/car/carList.htm",params,listener);
 }


 /**
  * Adds a free car entry by POST from eight strings, put in argument order under sourceCityId,
  * channelCityId, targetCityId, dayCount, outTime, videoUrl, videoImg and remark, with none
  * skipped.
  */
 public static void addFreeCar(String cityId,String fppz,String fpcy,String fpground,
                               String cyDays,String cysTime,
                               String video,String img,
                               OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("sourceCityId",cityId);
     params.put("channelCityId",fppz);
     params.put("targetCityId",fpcy);
     params.put("dayCount",fpground);
     params.put("outTime",cyDays);
     params.put("videoUrl",cysTime);
     params.put("videoImg",video);
     params.put("remark",img);


     GeekHttp.getHttp().post(0,"http://api.service.example/car/addCar.htm",params,listener);
 }

 /**
  * Pages road entries with the != 0 city test.
  */
 public static void roadCarList(int pageNum,int cityId,OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("pageNum",pageNum);
        if(cityId !=0){
            params.put("cityId",cityId);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/roadAngel/carList.htm",params,listener);

 }

/**
 * Pages comments on one road entry by roadAngelId.
 */
public static void roadCommentList(int id,int pageNum,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        params.put("roadAngelId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/roadAngel/comment_list.htm",params,listener);
}

/**
 * Adds a comment to a road entry over GET.
 */
public static void roadAddComment(int id,String comment,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("comment",comment);
        params.put("roadAngelId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/roadAngel/addComment.htm",params,listener);
}

/**
 * Adds a road entry by POST; the city, video, image and remark strings are passed through
 * unfiltered.
 */
public static void addRoadCar(String cityId,String video,String img,String remark,OnResponseListener listener){
        BaseParams params=new BaseParams();

        params.put("cityId",cityId);
        params.put("videoUrl",video);
        params.put("videoImg",img);
        params.put("remark",remark);

        GeekHttp.getHttp().post(0,"http://api.service.example/roadAngel/addCar.htm",params,listener);
}


/**
 * Pages questionnaire items, adding cityId only when non-zero.
 */
public static void questionList(int pageNum,int cityId,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        if(cityId !=0){
            params.put("cityId",cityId);
        }

        GeekHttp.getHttp().get(0,"http://api.service.example/questionnaire/questionList.htm",params,listener);

}

/**
 * Registers a like on a questionnaire item, sending only questionnaireSkuId.
 */
public static void quesAddClick(int id,OnResponseListener listener){
        BaseParams params=new BaseParams();
        params.put("questionnaireSkuId",id);

        GeekHttp.getHttp().get(0,"http://api.service.example/questionnaire/addPraise.htm",params,listener);
}

/**
 * Requests the unread notice count with no parameters, so nothing but the listener varies between
 * calls.
 */
public static void redCount(OnResponseListener listener){
        BaseParams params=new BaseParams();

        GeekHttp.getHttp().get(0,"http://api.service.example/notice/redCount.htm",params,listener);
}

}
