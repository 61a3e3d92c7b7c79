/*
 * Declares the Retrofit contract the app uses to reach its server. Each method maps one call to a
 * PHP endpoint path, which Retrofit resolves against the base URL of the Retrofit instance that
 * builds this interface. Most calls pass a string map either as URL query parameters (GET with
 * @QueryMap) or as a form-encoded body (POST with @FieldMap); three upload multipart forms with
 * files, and one posts a raw JSON body. Each method only builds a Call, and nothing is sent until
 * the caller runs execute or enqueue on it. A Call can run only once, so a retry needs clone.
 * Replies come back either as a raw Gson JsonObject or mapped by the converter onto a model class.
 */
package com.selletix.money.api;

import com.selletix.money.models.AddBeneficiaryBankit;
import com.selletix.money.models.Aeps;
import com.selletix.money.models.AepsHistory;
import com.selletix.money.models.BBPSOperator;
import com.selletix.money.models.BBPSServer;
import com.selletix.money.models.Bank;
import com.selletix.money.models.BankListBankit;
import com.selletix.money.models.BbpsBillPay;
import com.selletix.money.models.BeneficiaryListBankit;
import com.selletix.money.models.Bill;
import com.selletix.money.models.Circle;
import com.selletix.money.models.DMTHistoryBankit;
import com.selletix.money.models.Dispute;
import com.selletix.money.models.Dmt;
import com.selletix.money.models.DmtHistory;
import com.selletix.money.models.DmtLogin;
import com.selletix.money.models.MicroATMHistory;
import com.selletix.money.models.MiniATMUser;
import com.selletix.money.models.Operator;
import com.selletix.money.models.Profile;
import com.selletix.money.models.Received;
import com.selletix.money.models.RechargeHistory;
import com.selletix.money.models.Records;
import com.selletix.money.models.Retailer;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Retrofit.create generates the implementation at runtime, so changing an annotation, path or
 * return type here directly changes the HTTP request sent or how its reply is parsed.
 */
public interface ApiService {

    /**
     * Query map entries are appended as URL-encoded query parameters, so a map holding id=5 yields
     * a request to credit.php?id=5. Retrofit rejects a null map or a null value when the request
     * is created.
     */
    @GET("credit.php")
    Call<JsonObject> creditRetailer(@QueryMap Map<String, String> params);

    @GET("wallet_balance.php")
    Call<JsonObject> getWalletBalance(@QueryMap Map<String, String> params);

    @GET("rechageCV1/get_network.php")
    Call<Operator> getMlapOperatorList(@QueryMap Map<String, String> params);

    /**
     * Takes no parameters, so the request goes out as a bare GET with no query string, and the
     * reply is mapped onto Circle.
     */
    @GET("rechageCV1/get_circle.php")
    Call<Circle> getMlapCircleList();

    @GET("rechageCV1/get_commission.php")
    Call<JsonObject> getMlapCommission(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("rechageCV1/rechage.php")
    Call<JsonObject> doMobileRecharge(@FieldMap Map<String, String> params);

    @GET("instapay/recharge/recharge_history.php")
    Call<RechargeHistory> getTransHistory(@QueryMap Map<String, String> params);

    @GET("view_dispute.php")
    Call<Dispute> getDisputeList(@QueryMap Map<String, String> params);

    @GET("agent_profile.php")
    Call<Profile> getAgentProfile(@QueryMap Map<String, String> params);

    /**
     * The login and reset calls from here on all post form fields and return the raw JsonObject,
     * leaving the caller to read the reply fields itself.
     */
    @FormUrlEncoded
    @POST("login_access.php")
    Call<JsonObject> checkLoginAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("get_reset_otp.php")
    Call<JsonObject> getResetOtp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("verify_reset_otp.php")
    Call<JsonObject> verifyResetOtp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("reset_login_access.php")
    Call<JsonObject> resetLoginAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("change_login_access.php")
    Call<JsonObject> changeAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/bbps/get_bbps_operater_status.php")
    Call<BBPSServer> serverStatus(@FieldMap Map<String, String> params);

    @Multipart
    @POST("add_retailer.php")
    Call<JsonObject> addRetailer(@PartMap HashMap<String, RequestBody> params, @Part List<MultipartBody.Part> file);

    @GET("get_retailer.php")
    Call<Retailer> getRetailerList(@QueryMap Map<String, String> params);

    @Multipart
    @POST("fund_request.php")
    Call<JsonObject> raiseFundRequest(@PartMap HashMap<String, RequestBody> params, @Part List<MultipartBody.Part> file);

    @GET("bank_list.php")
    Call<Bank> getDmtBankList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/dmt_add_cust.php")
    Call<JsonObject> dmtCustomerAdd(@FieldMap Map<String, String> params);

    /**
     * Shares its endpoint with getDmtBenf. The two differ only in how the reply is read: this one
     * as a raw JsonObject, getDmtBenf mapped onto Dmt.
     */
    @FormUrlEncoded
    @POST("instapay/dmt_customer_validate.php")
    Call<JsonObject> dmtCustomerValidate(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("pin_confirm.php")
    Call<JsonObject> checkUserPin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/dmt_remittance.php")
    Call<JsonObject> dmtRemitNow(@FieldMap Map<String, String> params);

    /**
     * Sent as GET, so the OTP-confirmation parameters end up in the URL query string rather than
     * in a request body.
     */
    @GET("instapay/dmt_otp_confirmation.php")
    Call<JsonObject> dmtValidateOtp(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/get_surcharge.php")
    Call<JsonObject> getDmtSurCharge(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/dmt_customer_validate.php")
    Call<Dmt> getDmtBenf(@FieldMap Map<String, String> params);

    @GET("instapay/dmt_wallet_history.php")
    Call<DmtHistory> getDmtHistory(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_add_withdrawal_account.php")
    Call<JsonObject> addAepsWithdrawAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_get_bank_account.php")
    Call<JsonObject> getAepsWithdrawAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_withdrawal_request.php")
    Call<JsonObject> aepsWithdrawalAmount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_withdrawal_history.php")
    Call<AepsHistory> getAepsWithdrawHistory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_pending_withdrawal_info.php")
    Call<Aeps> getPendingAepsWithdrawal(@FieldMap Map<String, String> params);


    @GET("mlap/receive_money_history.php")
    Call<Received> getReceiveMoneyHistory(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/add_beneficiary.php")
    Call<JsonObject> addDmtBenfAccount(@FieldMap Map<String, String> params);

    /**
     * Posts to delete_beneficiary.php, while deleteBenf posts to the separate
     * dmt_otc_delete_beneficiary.php endpoint. Both simply forward the given fields as a form
     * body.
     */
    @FormUrlEncoded
    @POST("instapay/delete_beneficiary.php")
    Call<JsonObject> getDeleteBenfOtp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/dmt_otc_delete_beneficiary.php")
    Call<JsonObject> deleteBenf(@FieldMap Map<String, String> params);

    /**
     * A GET, so profile fields are URL-encoded by Retrofit and placed in the query string rather
     * than a body.
     */
    @GET("update_profile.php")
    Call<JsonObject> updateProfile(@QueryMap Map<String, String> params);

    @GET("instapay/ifsc_finder.php")
    Call<JsonObject> ifscFinder(@QueryMap Map<String, String> params);

    @GET("instapay/beneficiary_account_verification.php")
    Call<JsonObject> verifyBenf(@QueryMap Map<String, String> params);


    /**
     * Same multipart shape as addRetailer: named RequestBody parts from the map plus prebuilt file
     * parts from the list.
     */
    @Multipart
    @POST("aeps/yesbank_aeps_kyc_update.php")
    Call<JsonObject> uploadKycAEPS(@PartMap HashMap<String, RequestBody> params, @Part List<MultipartBody.Part> file);

    @GET("instapay/raise_dispute.php")
    Call<JsonObject> raiseDmtDispute(@QueryMap Map<String, String> params);

    /**
     * Posts to the same micro_atm_info.php path as checkMiniAtmAccount. This variant maps the
     * reply onto MiniATMUser, while the other returns a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("micro_atm/micro_atm_info.php")
    Call<MiniATMUser> validateMiniATM(@FieldMap Map<String, String> params);

    @Headers({"Content-Type: application/json"})
    @POST("microatm/microatm_transaction.php")
    Call<JsonObject> transactionMiniATM(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("instapay/verify_mpin.php")
    Call<JsonObject> validateMPin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("micro_atm/micro_atm_transaction_history.php")
    Call<MicroATMHistory> getMicroATMHistory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mlap/get_aeps_info.php")
    Call<JsonObject> checkAepsAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("aeps/yesbank_aeps_registartion.php")
    Call<JsonObject> aepsRegister(@FieldMap Map<String, String> params);

    /**
     * The bankit/ calls from here on parallel the instapay DMT calls above with their own paths.
     * Some map replies onto Bankit-specific models such as AddBeneficiaryBankit,
     * BeneficiaryListBankit and DmtLogin.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_add_recipient.php")
    Call<AddBeneficiaryBankit> AddBankitBeneficiary(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_fetchall_recipient.php")
    Call<BeneficiaryListBankit> dmtBankitBeneficiaryList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_bank_details.php")
    Call<BankListBankit> BankitDmtBankList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_sender_reg_otp.php")
    Call<JsonObject> dmtBankitOTP(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_customer_validate_bank.php")
    Call<DmtLogin> dmtBankitCustomerValidate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_add_cust.php")
    Call<JsonObject> dmtBankitCustomerAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_delete_recipient.php")
    Call<JsonObject> dmtBankitBeneficiaryDelete(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_remittance_bank.php")
    Call<JsonObject> dmtBankitRemit(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/get_surcharge.php")
    Call<JsonObject> getDmtBankitSurCharge(@FieldMap Map<String, String> params);

    /**
     * Unlike its neighbouring bankit calls, this verification is a GET, so its parameters are
     * carried in the URL query string.
     */
    @GET("bankit/dmt_beneficiary_account_verification.php")
    Call<JsonObject> bankitVerifyBenf(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/verify_mpin.php")
    Call<JsonObject> validateMPinBankit(@FieldMap Map<String, String> params);

    /**
     * The BBPS group uses GET for the operator list. Fetching and paying a bill post form fields
     * and map replies onto Bill and BbpsBillPay.
     */
    @GET("instapay/bbps/get_operator.php")
    Call<BBPSOperator> getOperatorList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/bbps/bbps_fetch_due_bill.php")
    Call<Bill> fetchBbpsBill(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/bbps/bbps_pay_bill.php")
    Call<BbpsBillPay> payBbpsBill(@FieldMap Map<String, String> params);

    @GET("bankit/dmt_wallet_history.php")
    Call<DMTHistoryBankit> getDmtHistoryBankit(@QueryMap Map<String, String> params);

    /**
     * Uses GET with query parameters, whereas checkMiniAtmAccount and checkAepsAccount post form
     * fields.
     */
    @GET("mlap/get_mpose_info.php")
    Call<JsonObject> checkMposAccount(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("micro_atm/micro_atm_info.php")
    Call<JsonObject> checkMiniAtmAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("aeps/yesbank_outlet_details.php")
    Call<Records> findRecord(@FieldMap Map<String, String> params);

    @GET("bankit/dmt_raise_dispute.php")
    Call<JsonObject> raiseDmtDisputeBankit(@QueryMap Map<String, String> params);

    /**
     * Like every method here, this returns an unsent Call. A network failure reaches the caller
     * through an IOException from execute or through onFailure after enqueue, never from this
     * method itself.
     */
    @GET("book_my_jio.php")
    Call<JsonObject> bookJio(@QueryMap Map<String, String> params);

}
