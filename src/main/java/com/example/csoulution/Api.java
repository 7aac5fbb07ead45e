/*
 * Declares the app's HTTP calls to its server as a Retrofit interface. Each method names a server
 * script path, and Retrofit builds a proxy that turns the call's arguments into a request and
 * returns a Call, which can run once, either synchronously or queued. Most methods send form
 * fields; some send query parameters, whole objects as the body, or a full address. Relative paths
 * resolve against the base address of the Retrofit instance that creates the proxy, and replies
 * are decoded into the declared model types by that instance's converter.
 */
package com.example.csoulution;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Methods share no state. Each returned Call stands alone, can be executed or enqueued only once,
 * and can be cloned to retry with the same arguments.
 */
public interface Api {

    /**
     * The whole InsertTransaction object is serialized into the request body by the configured
     * converter instead of being split into form fields.
     */
    @POST("inserttransaction.php")
    Call<Setstatus> addnewtransaction(@Body InsertTransaction inserttransaction);

    /**
     * The query key is appended to the URL exactly as spelled here, so the server script must read
     * that same name.
     */
    @GET("getexpensevendors.php")
    Call<VendorResponse> getvendorslist(@Query("vendrosapcode") String vendrosapcode);

    /**
     * Both ints are written into the query string as decimal text; page 2 and v_id 15 give
     * "?page=2&v_id=15".
     */
    @GET("getcreatedpo.php")
    Call<POResponse> getcreatedpo(@Query("page") int page, @Query("v_id") int v_id);

    /**
     * Same response model and page parameter as getcreatedpo, but keyed by a site name string
     * instead of a numeric id.
     */
    @GET("getcreatedpoformo.php")
    Call<POResponse> getcreatedpoformo(@Query("page") int page,@Query("sitename") String sitename);

    @FormUrlEncoded
    @POST("updatevehiclenumber.php")
    Call<Setstatus> Updatevehicle(@Field("o_id") String o_id,
                                 @Field("vno") String vno);

    @FormUrlEncoded
    @POST("update_address.php")
    Call<Setstatus> uploadadress(@Field("id") String id,
                                 @Field("address") String address);

    /**
     * The keys here differ from addnewuser's, which sends the password under "pass" and adds
     * "roleid".
     */
    @FormUrlEncoded
    @POST("addnewvendor.php")
    Call<Setstatus> addnewvendor(
            @Field("uname") String uname,
            @Field("umobile") String umobile,
            @Field("email") String email,
            @Field("siteid") String siteid,
            @Field("password") String password
            );

    @FormUrlEncoded
    @POST("addnewuser.php")
    Call<Setstatus> addnewuser(
            @Field("uname") String uname,
            @Field("umobile") String umobile,
            @Field("email") String email,
            @Field("pass") String password,
            @Field("siteid") String siteid,
            @Field("roleid") String role
    );

    /**
     * Same keys as addnewvendor except the password field.
     */
    @FormUrlEncoded
    @POST("addnewdriver.php")
    Call<Setstatus> addnewdriver(
            @Field("uname") String uname,
            @Field("umobile") String umobile,
            @Field("email") String email,
            @Field("siteid") String siteid
    );

    /**
     * Posts three credentials and decodes the reply into Vendordt, the same model vendordata
     * returns when looked up by id.
     */
    @FormUrlEncoded
    @POST("venndordata.php")
    Call<Vendordt> lg(@Field("mobile") String usermob,
                      @Field("vsapid") String usersapid,
                      @Field("password") String userpass);

    @FormUrlEncoded
    @POST("update_transaction.php")
    Call<Setstatus> updatetransaction(@Field("orderid") String orderid,
                                      @Field("vehicleno") String vehicleno,
                                      @Field("driverid") String driverid,
                                      @Field("challano") String challano,
                                      @Field("weight") String weight,
                                      @Field("challano123") String challano123,
                                      @Field("weight12") String weight12
    );

    /**
     * All seven values, the date included, travel as plain strings, so their format is set by the
     * caller.
     */
    @FormUrlEncoded
    @POST("getweight.php")
    Call<Setstatus> insertweight(@Field("oid") String oid,
                                 @Field("weight") String weight,
                                 @Field("receipt") String receipt,
                                 @Field("date") String date,
                                 @Field("last") String last,
                                 @Field("ponum") String ponum,
                                 @Field("sitename") String sitename
                                 );


    /**
     * The reply is read only as a Setstatus, so whatever the script returns must fit that model's
     * fields.
     */
    @FormUrlEncoded
    @POST("getreceiptid.php")
    Call<Setstatus> getweighbridge(@Field("vehicleno") String vehicleno,
                                 @Field("oid") String oid,
                                 @Field("loction") String loction);

    /**
     * The reply must decode into a list of Weighbridgestatus rather than a single object.
     */
    @FormUrlEncoded
    @POST("weighbridgeweight.php")
    Call<List<Weighbridgestatus>> getweight(@Field("location") String location,
                                            @Field("oid") String oid);

    @FormUrlEncoded
    @POST("insertbuyer.php")
    Call<Setstatus> insertuser(
            @Field("name") String name,
            @Field("mobile") String mobile
    );

    @FormUrlEncoded
    @POST("updatepass.php")
    Call<Setstatus> updatepass(
            @Field("id") String id,
            @Field("newpass") String newpass
    );

    /**
     * The two booleans are converted to their string form, so the server receives the text "true"
     * or "false".
     */
    @FormUrlEncoded
    @POST("update.php")
    Call<Setstatus> setStatus(
            @Field("o_id") String order_id,
            @Field("c_id") String c_id,
            @Field("lastaction") String last,
            @Field("picked") boolean picked,
            @Field("denied") boolean denied);

    /**
     * Overloaded with the login below: this two-field form goes to show.php for one Model, and
     * Java picks between the two by argument count.
     */
    @FormUrlEncoded
    @POST("show.php")
    Call<Model> login(@Field("name") String usernameStr,
                      @Field("password") String passwordStr);

    /**
     * The one-field login posts to a different script and expects a list of RequestModel.
     */
    @FormUrlEncoded
    @POST("showcollector.php")
    Call<List<RequestModel>> login(@Field("id") String usernameStr);

    /**
     * Shares order_info.php with driverlg, but sends id and o_id and decodes into orderInfo.
     */
    @FormUrlEncoded
    @POST("order_info.php")
    Call<orderInfo> thisorder(@Field("id") String id,
                              @Field("o_id") String orderId);

    /**
     * Same script as thisorder, but sends only mobile and decodes into DriverDT.
     */
    @FormUrlEncoded
    @POST("order_info.php")
    Call<DriverDT> driverlg(@Field("mobile") String mobile);

    /**
     * Twelve string fields; an image is sent as whatever text the caller passes, since a form body
     * carries only strings.
     */
    @FormUrlEncoded
    @POST("upload_data.php")
    Call<lastupload> setsummury(@Field("collector_id") String collector,
                                @Field("order_id") String order,
                                @Field("to_location") String location,
                                @Field("item_name") String name,
                                @Field("item_image") String image,
                                @Field("itemdesc") String desc,
                                @Field("item_weight") String item_weight,
                                @Field("order_time") String time,
                                @Field("item_volume") String item_volume,
                                @Field("item_boxtype") String item_boxtype,
                                @Field("pickup_location") String pickup_location,
                                @Field("packgedetails") String packgedetails
    );

    /**
     * Returns the same lastupload model as setsummury.
     */
    @FormUrlEncoded
    @POST("order_details.php")
    Call<lastupload> order_details(@Field("order_id") String order_id,
                                   @Field("party_name") String party_name,
                                   @Field("party_address") String party_address,
                                   @Field("party_contact") String party_contact,
                                   @Field("total_weight") String total_weight,
                                   @Field("total_volume") String total_volume,
                                   @Field("totalchartge") String totalchartge,
                                   @Field("payment") String payment,
                                   @Field("total_items") String total_items
    );

    /**
     * Sends one id field and expects a list of Vehiclelist.
     */
    @FormUrlEncoded
    @POST("vehicle_list.php")
    Call<List<Vehiclelist>> getcehicle
            (@Field("id") String id);

    /**
     * Same single field and list model as getcehicle, from a different script.
     */
    @FormUrlEncoded
    @POST("gettm.php")
    Call<List<Vehiclelist>> gettmlist
            (@Field("id") String id);

    @FormUrlEncoded
    @POST("vendor_info.php")
    Call<Vendordt> vendordata(@Field("id") String usernameStr);

    @FormUrlEncoded
    @POST("driver_data.php")
    Call<DriverDT> getdriverdata(@Field("id") String usernameStr);

    /**
     * Decodes into Moisturepojo, the same model getloginrdc returns.
     */
    @FormUrlEncoded
    @POST("rdc_support.php")
    Call<Moisturepojo> getmoisterlist
    (@Field("mobile") String usernameStr);

    /**
     * Java names are case-sensitive, so this method is distinct from Updatevehicle and
     * updatevehicle, which post elsewhere.
     */
    @FormUrlEncoded
    @POST("insertvehicle.php")
    Call<Setstatus> insertvehicle(@Field("vehicleno") String vehicleno,
                                   @Field("rfifno") String rfifno);

    /**
     * Sends the same two keys as insertvehicle plus an "RFID" field.
     */
    @FormUrlEncoded
    @POST("insertvehicle2.php")
    Call<Setstatus> updatevehicle(@Field("vehicleno") String vehicleno,
                                  @Field("rfifno") String rfifno,
                                  @Field("RFID") String RFID
    );

    @FormUrlEncoded
    @POST("checkvehicle.php")
    Call<Setstatus> checkvehiclestat(@Field("vehicleno") String vehicleno);

    @FormUrlEncoded
    @POST("drivercheck.php")
    Call<Setstatus> checkdriverstat(@Field("d_id") String driverId);

    @POST("insertspares.php")
    Call<Setstatus> addnewtransaction(@Body InsertTransactionNew inserttransaction);

    /**
     * Only a location is sent, and the reply is a single Fetchsitepolist object.
     */
    @FormUrlEncoded
    @POST("unmapedlilst.php")
    Call<Fetchsitepolist> getpo(
            @Field("location") String location
    );

    /**
     * A GET with three query parameters; a null argument is omitted from the URL instead of being
     * sent empty.
     */
    @GET("updatespares.php")
    Call<UpdateResponse> updateSpares(
            @Query("po_id") String po_id,
            @Query("status") String status,
            @Query("user_id") String user_id
    );


    /**
     * Sends one id field and expects a list of Locationlist.
     */
    @FormUrlEncoded
    @POST("location_list.php")
    Call<List<Locationlist>> getlocation
            (@Field("id") String id);

    /**
     * Sends one id field and expects a list of RoleList.
     */
    @FormUrlEncoded
    @POST("roles.php")
    Call<List<RoleList>> getrole
            (@Field("id") String id);

    /**
     * Both role and location are sent together in one form.
     */
    @FormUrlEncoded
    @POST("users_list.php")
    Call<List<UserLIst>> getuser
            (@Field("role") String role,
             @Field("location") String location);

    /**
     * Posts two credentials and decodes the reply into Moisturepojo.
     */
    @FormUrlEncoded
    @POST("rdcprofilelogin.php")
    Call<Moisturepojo> getloginrdc(@Field("uname") String uname,
                                   @Field("upass") String upass);

    /**
     * Sends one id field and decodes the reply into a Conter object.
     */
    @FormUrlEncoded
    @POST("counter.php")
    Call<Conter> getcounters
            (@Field("id") String id);

    /**
     * The key is "Sitename" with a capital S, and form keys are case-sensitive on the wire.
     */
    @FormUrlEncoded
    @POST("getlatlong.php")
    Call<LocationPoJo> getlocationofsite(
             @Field("Sitename") String Sitename);

    /**
     * Sends one id field and expects a list of Deniedmodal.
     */
    @FormUrlEncoded
    @POST("denied.php")
    Call<List<Deniedmodal>> getdeniedlist(@Field("id") String id);

    /**
     * Only the annotation value names the key, so parameter tt is sent as "timenow".
     */
    @FormUrlEncoded
    @POST("defaultmoisture.php")
    Call<Setstatus> defaultmoisture(@Field("o_id") String id,
                                    @Field("moistureper") String moistureper,
                                    @Field("uid") String uid,
                                    @Field("timenow") String tt);

    /**
     * Sends one id field and expects a list of CompleteModel.
     */
    @FormUrlEncoded
    @POST("complete.php")
    Call<List<CompleteModel>> getcomplete(@Field("id") String id);

    //upload time and dtae
    @FormUrlEncoded
    @POST("importpo.php")
    Call<Setstatus> fetch(@Field("id") String id,
                          @Field("timeanddate") String timeanddate);


    /**
     * Maps a vendor to a PO by sending three string fields.
     */
    @FormUrlEncoded
    @POST("mapvendorwithpo.php")
    Call<Setstatus> updatepodetails(@Field("vendorid") String vendorid,
                                    @Field("poid") String poid,
                                    @Field("vname") String vname
                                    );

    /**
     * Parameter vehiclecead is sent under the key "vehiclecond"; the Java parameter name plays no
     * part in the request.
     */
    @FormUrlEncoded
    @POST("updatemoisture.php")
    Call<Setstatus> updatemoisture(@Field("moisture") String moisture,
                                    @Field("oid") String oid,
                                    @Field("vehiclecond") String vehiclecead,
                                   @Field("userid") String userid);


    /**
     * This one sends its key as "loction", while getloctat below sends "location"; each is sent
     * exactly as spelled.
     */
    @FormUrlEncoded
    @POST("weighbridgestatus.php")
    Call<Setstatus> weighbridgestatus(
            @Field("loction") String loction
    );

    /**
     * Same location input as weighbridgestatus, but decoded into Weighbridgestat.
     */
    @FormUrlEncoded
    @POST("getweighbridgestat.php")
    Call<Weighbridgestat> getloctat(
            @Field("location") String location
    );

    /**
     * Sends one id field and reads back a Setstatus.
     */
    @FormUrlEncoded
    @POST("insertmannual.php")
    Call<Setstatus> getmanual(
            @Field("id") String id
    );

    /**
     * The vid string is URL-encoded into the query string.
     */
    @GET("getSites.php")
    Call<SiteResponse> getSites(@Query("vid") String vid);

    /**
     * Values are URL-encoded into the query; sitecode "S1" and type "raw" give
     * "itemList.php?sitecode=S1&type=raw".
     */
    @GET("itemList.php")
    Call<ItemResponse> getItems(@Query("sitecode") String sitecode, @Query("type") String type);

    /**
     * Parameter id is sent as "vehiclenumber" and name as "location".
     */
    @FormUrlEncoded
    @POST("map_rfid.php")
    Call<Checkrfid> checkrfid(
            @Field("vehiclenumber") String id,
            @Field("location") String name
    );

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * All three values, status included, are sent as strings.
     */
    @FormUrlEncoded
    @POST("reachplantornot.php")
    Call<ReachPlant> reachsite(
            @Field("oid") String oid,
            @Field("uid") String uid,
            @Field("status") String status
    );

    /**
     * Sends only a site name and decodes into MaterialOfficerModel.
     */
    @FormUrlEncoded
    @POST("materialofficer.php")
    Call<MaterialOfficerModel> materialofficertransaction(
            @Field("sitename") String sitename
    );

    /**
     * Start and end dates are strings, so their format is agreed with the server and not checked
     * here.
     */
    @FormUrlEncoded
    @POST("transactionsummury.php")
    Call<ReportModel> getreport(
            @Field("id") String id,
            @Field("startdate") String startdate,
            @Field("enddate") String enddate
    );

    /**
     * Sends an id and a PO id and decodes into VendorTransactionList.
     */
    @FormUrlEncoded
    @POST("vendortransaction.php")
    Call<VendorTransactionList> potransaction(
            @Field("id") String id,
            @Field("poid") String poid
    );

    /**
     * Sends the id, the device id and the version string, the last under the key "u_v".
     */
    @FormUrlEncoded
    @POST("version_check.php")
    Call<CheckVersion> GetUp
    (@Field("id") String id,
     @Field("device_id") String deviceid,
     @Field("u_v") String version);
}
