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

import okhttp3.d0;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.e;

/**
 * Relative paths resolve against the Retrofit base URL, so a leading slash would drop any path
 * segment the base URL carries. Primitive int query values are always sent. String query values
 * left null are left out of the URL.
 */
public interface ApiService {
    /**
     * 获取城市列表
     */
    @GET("address/areas")
    e<HttpResult<List<ProvinceBean>>> getAreas();

    /**
     * 添加地址
     */
    @POST("address/save")
    e<HttpResult<ResultBean>> saveAddress(@Body JSONObject data);

    /**
     * 获取地址列表
     */
    @GET("address/list")
    e<HttpResult<AddressListBean>> listAddresses();

    /**
     * 获取快递列表
     */
    @GET("address/express/list")
    e<HttpResult<ExpressListBean>> listExpress();

    /**
     * 删除地址
     */
    @POST("address/delete")
    e<HttpResult<ResultBean>> deleteAddress(@Body JSONObject data);


    /**
     * 公共上传图片
     */
    @POST("util/upload")
    e<HttpResult<ImageUrlBean>> uploadImage(@Body d0 avatar);


    /**
     * 登录
     */
    @POST("user/loginV2")
    e<HttpResult<LoginBean>> loginV2(@Body JSONObject accountBean);

    /**
     * 获取当前登录用户信息
     */
    @GET("user/index")
    e<HttpResult<User>> getUserIndex();

    /**
     * 注销帐号
     */
    @POST("user/disable")
    e<HttpResult<LoginBean>> disableUser();

    /**
     * 校验验证码
     */
    @POST("user/verifyCode")
    e<HttpResult<ResultBean>> verifyCode(@Body JSONObject customVerifyBean);

    /**
     * 用户反馈列表
     */
    @GET("feedback/list")
    e<HttpResult<FeedBackListBean>> listFeedback(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * 添加用户反馈
     */
    @POST("feedback/add")
    e<HttpResult<String>> addFeedback(@Body JSONObject addFeedbackBean);

    /**
     * 商品规格
     */
    @GET("photo/spec/list")
    e<HttpResult<SelectSizeListBean>> listSizes();

    /**
     * 搜索商品规格
     */
    @GET("photo/spec/search")
    e<HttpResult<SelectSizeListBean>> searchSizes(@Query("keyword") String keyword,
                                                  @Query("pageNo") int pageNo);

    /**
     * 相簿列表
     */
    @GET("photo/list")
    e<HttpResult<AlbumListBean>> listPhotos(@Query("pageNo") int pageNo);

    /**
     * 照片预览
     */
    @POST("photo/preview")
    e<HttpResult<PreviewPhotoListBean>> getPhotoPreview(@Body JSONObject photoPreviewBean);

    /**
     * 获取照片预览状态
     */
    @GET("photo/preview/status")
    e<HttpResult<Object>> getPhotoPreviewStatus();

    /**
     * 删除相册照片
     */
    @POST("photo/delete")
    e<HttpResult<ResultBean>> deletePhoto(@Body JSONObject deletePhotoBean);

    /**
     * 生成电子证件照
     */
    @POST("photo/submit")
    e<HttpResult<Order>> submitPhoto(@Body JSONObject submitPhotoBean);


    /**
     * 获取打印价格
     */
    @GET("order/print/price")
    e<HttpResult<PayResultBean>> getPrintPrice(@Query("photoNumber") String photoNumber,
                                               @Query("expressType") int expressType,
                                               @Query("printCount") int printCount);


    /**
     * 获取电子照价格
     */
    @GET("order/print/price")
    e<HttpResult<PayResultBean>> getPhotoPrice(@Query("photoId") String photoId,
                                               @Query("expressType") int expressType,
                                               @Query("printCount") int printCount);


    /**
     * 照片打印预览
     */
    @POST("photo/print/preview")
    e<HttpResult<PreviewPrintPhotoBean>> previewPrintPhoto(@Body JSONObject previewPrintPhotoBean);

    /**
     * 提交打印订单
     */
    @POST("photo/print/submit")
    e<HttpResult<Order>> submitPrintOrder(@Body JSONObject submitPrintPhotoBean);

    /**
     * 获取订单列表
     */
    @GET("order/list/v2")
    e<HttpResult<OrderListBean>> listOrders(@Query("pageNo") int pageNo);

    /**
     * 获取订单详情
     */
    @GET("order/detail/v2")
    e<HttpResult<Order>> getOrderDetail(@Query("orderId") int orderId,
                                        @Query("orderNumber") String orderNumber);

    /**
     * 订单支付
     */
    @POST("order/pay")
    e<HttpResult<PrePayInfoBean>> payOrder(@Body JSONObject payTypeBean);

    /**
     * 获取订单支付状态
     */
    @GET("order/pay/status")
    e<HttpResult<Order>> getPayStatus(@Query("orderId") int orderId,
                                      @Query("orderNumber") String orderNumber,
                                      @Query("payType") int payType);

    /**
     * 确认打印订单
     */
    @POST("order/print/confirm")
    e<HttpResult<ResultBean>> confirmPrintOrder(@Body JSONObject confirmOrderBean);


    /**
     * 获取帮助
     */
    @GET("help/list")
    e<HttpResult<HelpListBean>> listHelp();


    /**
     * 获取APP提示
     */
    @GET("sys/app/alert")
    e<HttpResult<AlertBean>> getAlert();


    /**
     * 获取APP升级信息
     */
    @GET("sys/app/version")
    e<HttpResult<VersionBean>> getVersion(
            @Query("channelId") String channelId,
            @Query("pkgName") String pkgNames
    );

    /**
     * 获取后台消息
     */
    @GET("sys/app/msg")
    e<HttpResult<ServerMessageBean>> getServerMessage();


    /**
     * 获取分享信息
     */
    @GET("sys/app/shareInfo")
    e<HttpResult<ShareAppBean>> getShareInfo();


    /**
     * 统计事件上报
     */
    @GET("statistics/track/event")
    e<HttpResult<ResultBean>> trackEvent(@Query("event") String event);


}
