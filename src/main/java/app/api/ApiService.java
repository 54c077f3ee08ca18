/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit generates the implementation
 * and resolves each relative path against the base URL of the Retrofit instance that creates it.
 * Every method returns an rx.Observable of HttpResult around a typed payload, so that instance
 * needs an RxJava 1 call adapter and a converter that can produce HttpResult. With that adapter,
 * the request is sent only when a caller subscribes. Data goes out as fastjson JSONObject bodies
 * on most POSTs, as a raw okhttp RequestBody for the upload, or as @Query parameters on the URL.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zmzjz.bean.AlertBean;
import com.lorretia.zmzjz.bean.VersionBean;
import com.lorretia.zmzjz.bean.address.AddressListBean;
import com.lorretia.zmzjz.bean.address.ProvinceBean;
import com.lorretia.zmzjz.bean.album.AlbumListBean;
import com.lorretia.zmzjz.bean.customserver.ServerMessageBean;
import com.lorretia.zmzjz.bean.express.ExpressListBean;
import com.lorretia.zmzjz.bean.help.HelpListBean;
import com.lorretia.zmzjz.bean.login.LoginBean;
import com.lorretia.zmzjz.bean.login.ResultBean;
import com.lorretia.zmzjz.bean.login.User;
import com.lorretia.zmzjz.bean.message.FeedBackListBean;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.bean.order.OrderListBean;
import com.lorretia.zmzjz.bean.pay.PrePayInfoBean;
import com.lorretia.zmzjz.bean.picture.ImageUrlBean;
import com.lorretia.zmzjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zmzjz.bean.preview.PreviewPrintPhotoBean;
import com.lorretia.zmzjz.bean.share.ShareAppBean;
import com.lorretia.zmzjz.bean.size.SelectSizeListBean;
import com.lorretia.zmzjz.module.pay.PayResultBean;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    /**
     * 获取城市列表
     */
    @GET("address/areas")
    Observable<HttpResult<List<ProvinceBean>>> getAreas();

    /**
     * 添加地址
     */
    @POST("address/save")
    Observable<HttpResult<ResultBean>> saveAddress(@Body JSONObject data);

    /**
     * 获取地址列表
     */
    @GET("address/list")
    Observable<HttpResult<AddressListBean>> listAddresses();

    /**
     * 获取快递列表
     */
    @GET("address/express/list")
    Observable<HttpResult<ExpressListBean>> listExpress();

    /**
     * 删除地址
     */
    @POST("address/delete")
    Observable<HttpResult<ResultBean>> deleteAddress(@Body JSONObject data);


    /**
     * 公共上传图片
     */
    @POST("util/upload")
    Observable<HttpResult<ImageUrlBean>> uploadImage(@Body RequestBody avatar);


    /**
     * 登录
     */
    @POST("user/loginV2")
    Observable<HttpResult<LoginBean>> loginV2(@Body JSONObject accountBean);

    /**
     * 获取当前登录用户信息
     */
    @GET("user/index")
    Observable<HttpResult<User>> getUserIndex();

    /**
     * 注销帐号
     */
    @POST("user/disable")
    Observable<HttpResult<LoginBean>> disableUser();

    /**
     * 校验验证码
     */
    @POST("user/verifyCode")
    Observable<HttpResult<ResultBean>> verifyCode(@Body JSONObject customVerifyBean);

    /**
     * 用户反馈列表
     */
    @GET("feedback/list")
    Observable<HttpResult<FeedBackListBean>> listFeedback(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * 添加用户反馈
     */
    @POST("feedback/add")
    Observable<HttpResult<String>> addFeedback(@Body JSONObject addFeedbackBean);

    /**
     * 商品规格
     */
    @GET("photo/spec/list")
    Observable<HttpResult<SelectSizeListBean>> listSizes();

    /**
     * 搜索商品规格
     */
    @GET("photo/spec/search")
    Observable<HttpResult<SelectSizeListBean>> searchSizes(@Query("keyword") String keyword,
                                                  @Query("pageNo") int pageNo);

    /**
     * 相簿列表
     */
    @GET("photo/list")
    Observable<HttpResult<AlbumListBean>> listPhotos(@Query("pageNo") int pageNo);

    /**
     * 照片预览
     */
    @POST("photo/preview")
    Observable<HttpResult<PreviewPhotoListBean>> getPhotoPreview(@Body JSONObject photoPreviewBean);

    /**
     * 获取照片预览状态
     */
    @GET("photo/preview/status")
    Observable<HttpResult<Object>> getPhotoPreviewStatus();

    /**
     * 删除相册照片
     */
    @POST("photo/delete")
    Observable<HttpResult<ResultBean>> deletePhoto(@Body JSONObject deletePhotoBean);

    /**
     * 生成电子证件照
     */
    @POST("photo/submit")
    Observable<HttpResult<Order>> submitPhoto(@Body JSONObject submitPhotoBean);


    /**
     * 获取打印价格
     */
    @GET("order/print/price")
    Observable<HttpResult<PayResultBean>> getPrintPrice(@Query("photoNumber") String photoNumber,
                                               @Query("expressType") int expressType,
                                               @Query("printCount") int printCount);


    /**
     * 获取电子照价格
     */
    @GET("order/print/price")
    Observable<HttpResult<PayResultBean>> getPhotoPrice(@Query("photoId") String photoId,
                                               @Query("expressType") int expressType,
                                               @Query("printCount") int printCount);


    /**
     * 照片打印预览
     */
    @POST("photo/print/preview")
    Observable<HttpResult<PreviewPrintPhotoBean>> previewPrintPhoto(@Body JSONObject previewPrintPhotoBean);

    /**
     * 提交打印订单
     */
    @POST("photo/print/submit")
    Observable<HttpResult<Order>> submitPrintOrder(@Body JSONObject submitPrintPhotoBean);

    /**
     * 获取订单列表
     */
    @GET("order/list/v2")
    Observable<HttpResult<OrderListBean>> listOrders(@Query("pageNo") int pageNo);

    /**
     * 获取订单详情
     */
    @GET("order/detail/v2")
    Observable<HttpResult<Order>> getOrderDetail(@Query("orderId") int orderId,
                                        @Query("orderNumber") String orderNumber);

    /**
     * 订单支付
     */
    @POST("order/pay")
    Observable<HttpResult<PrePayInfoBean>> payOrder(@Body JSONObject payTypeBean);

    /**
     * 获取订单支付状态
     */
    @GET("order/pay/status")
    Observable<HttpResult<Order>> getPayStatus(@Query("orderId") int orderId,
                                      @Query("orderNumber") String orderNumber,
                                      @Query("payType") int payType);

    /**
     * 确认打印订单
     */
    @POST("order/print/confirm")
    Observable<HttpResult<ResultBean>> confirmPrintOrder(@Body JSONObject confirmOrderBean);


    /**
     * 获取帮助
     */
    @GET("help/list")
    Observable<HttpResult<HelpListBean>> listHelp();


    /**
     * 获取APP提示
     */
    @GET("sys/app/alert")
    Observable<HttpResult<AlertBean>> getAlert();


    /**
     * 获取APP升级信息
     */
    @GET("sys/app/version")
    Observable<HttpResult<VersionBean>> getVersion(
            @Query("channelId") String channelId,
            @Query("pkgName") String pkgNames
    );

    /**
     * 获取后台消息
     */
    @GET("sys/app/msg")
    Observable<HttpResult<ServerMessageBean>> getServerMessage();


    /**
     * 获取分享信息
     */
    @GET("sys/app/shareInfo")
    Observable<HttpResult<ShareAppBean>> getShareInfo();


    /**
     * 统计事件上报
     */
    @GET("statistics/track/event")
    Observable<HttpResult<ResultBean>> trackEvent(@Query("event") String event);


}
