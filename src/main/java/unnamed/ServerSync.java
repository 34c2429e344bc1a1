/*
 * Builds form-encoded requests for a remote gateway from stored preferences and per-call extras,
 * posts them, reads the JSON reply and applies what it holds to preferences, private files and the
 * movements database. dispatch is the entry point: it renames the action when no app code is
 * stored, takes the result receiver from the extras, calls postRequest up to three times and hands
 * the reply to handleResponse. postRequest may call serialMovements and serialTotals, which read
 * and mark rows before they are sent. handleResponse routes by action, storing settings through
 * storeServerSettings and rows through importMovements, which can in turn call dispatch again to
 * confirm or resync. Every outcome is reported through sendResultBroadcast to the receiver kept in
 * resultReceiver, and the records list carries the rows sent by one call over to the handling of
 * its reply.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;

import com.fentetro.fentetro.MyApplication;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.main.MainActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles communication with EWSGateway backend:
 * builds requests, performs HTTP calls, parses responses, imports data into DB.
 */
public class ServerSync {

    /**
     * Log tag shared by the request, response and broadcast logging of this class.
     */
    public static final String TAG = "y14";

    // Key used to sign the stored movements
    private static final String RECORD_KEY = "CHECKSUM_KEY_PLACEHOLDER";

    /**
     * Rows selected by the latest serialMovements call, minus those dropped by the checksum test.
     * postRequest clears it before serialising, handleResponse marks these same rows after a
     * successful SyncroOut, and after syncMovements it is replaced by a fresh query, so its
     * contents depend on which call ran last on this instance.
     */
    public List<Movement> records = new ArrayList<>();
    /**
     * Its application context must be a MyApplication, because getPreferences casts to that type
     * on every preference access.
     */
    public Context context;
    /**
     * Set only by dispatch, from the "listener" extra, and kept across calls, so nested dispatch
     * calls made by importMovements report to the same receiver. While it is null every result is
     * silently dropped.
     */
    public ResultReceiver resultReceiver;
    /**
     * Boxed flag, null until first set. handleResponse sets it false before a syncMovements
     * import, and importMovements sets it true only when a Record array with at least one entry is
     * stored.
     */
    public Boolean hasNewData;
    /**
     * The ten-X value is the marker for an app that has no code yet; dispatch re-reads this from
     * preferences on every call and lets a "codapp" extra override it.
     */
    public String codApp;

    /**
     * Reads the stored app code once here; dispatch reads it again before each request, so a code
     * saved in between is still picked up.
     */
    public ServerSync(Context context) {
        this.context = context;
        this.codApp = getPreferences().getString("codapp","XXXXXXXXXX");
    }

    /**
     * Returns "" without any network call for an action the switch does not list, null when the
     * extras carry a work id equal to the one stored under "wrk", and otherwise the gateway reply,
     * or "" if the post threw. retry is sent unchanged as pRetry. The timeout starts at 30 and
     * some actions replace it: 90 for validation, 60 when movements are sent, 10 for the privacy
     * and guide calls, 5 for the online transaction and credit calls.
     */
    public final String postRequest(String action, String url, Bundle extras, int retry){
        // Starting from "" means a post that throws returns an empty string, which dispatch treats
        // as a reason to try again.
        String responseAPI = "";
        ContentValues values = new ContentValues();
        Integer timeout=30;

        values.put("pTipAction", action);
        values.put("pCodApp", codApp);
        values.put("txtLang", Locale.getDefault().toString());
        values.put("txtLogin", getPreferences().getString("email", ""));
        values.put("txtDevice", getPreferences().getString("myIMEI",""));
        values.put("pRetry",retry);
        // Concatenates the stored int mode with the typeSyncro string: mode 1 with typeSyncro "A"
        // gives "1A", and with nothing stored the result is "0 " because the default is a single
        // space.
        values.put("pNote", getPreferences().getInt("mode", 0)+getPreferences().getString("typeSyncro", " "));

        // Each case adds the fields that action needs on top of the common ones above; the default
        // case ends the call before any post.
        switch (action) {
            case "Init":
            case "Init0":
            case "Init1":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("txtName", getPreferences().getString("name", ""));
                values.put("txtSurname", getPreferences().getString("surname", ""));
                values.put("txtAddress", getPreferences().getString("address", ""));
                values.put("txtCivicNum", getPreferences().getString("civicnum", ""));
                values.put("txtCap", getPreferences().getString("zipcode", ""));
                values.put("txtCity", getPreferences().getString("city", ""));
                values.put("txtNation", getPreferences().getString("country", ""));
                values.put("Sex", getPreferences().getString("sex", ""));
                values.put("bornDate", getPreferences().getString("borndate", ""));
                values.put("txtPhone", getPreferences().getString("phone", ""));
                values.put("txtCell", getPreferences().getString("mobile", ""));
                values.put("txtEmail", getPreferences().getString("email", ""));
                // regid is read from a separate preferences file named "MyPrefsSettings", not from
                // the application-wide preferences used everywhere else in this class.
                values.put("pRegId", context.getSharedPreferences("MyPrefsSettings", Context.MODE_PRIVATE).getString("regid", ""));
                timeout=30;
                break;
            case "CheckConn":
            case "CheckConn0":
            case "Recover0":
            case "Recover":
                // A missing devData is sent as an empty txtDeviceSel, so the field is present in
                // every request of these four actions.
                if (extras.getString("devData")!=null) {
                    values.put("txtDeviceSel", extras.getString("devData"));
                } else {
                    values.put("txtDeviceSel","");
                }
                break;
            case "Search":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                // MainActivity.latitude and longitude are static fields read at send time and
                // turned into text by string concatenation.
                values.put("pLat",""+ MainActivity.latitude);
                values.put("pLon",""+ MainActivity.longitude);
                break;
            case "Ingredients":
            case "Allergens":
                values.put("machine", extras.getString("type",""));
                break;
            case "Validate":
            case "Validate0":
                // recoverCode is read without a default, so when the key is absent the value put
                // is null.
                values.put("validate", extras.getString("recoverCode"));
                if (extras.getString("devData")!=null) {
                    values.put("txtDeviceSel", extras.getString("devData"));
                }else{values.put("txtDeviceSel","");}
                // Validation gets the longest timeout of all actions, 90, three times the default.
                timeout=90;
                break;
            case "checkOut":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                values.put("txtAmount", extras.getString("amount"));
                values.put("txtNonce",extras.getString("nonce"));
                values.put("txtSave", extras.getInt("save",0));
                values.put("txtDeviceData", extras.getString("devData",""));
                values.put("txtToken", extras.getString("token",""));
                // dispatch makes one uuid per call, so each of the up to three attempts carries
                // the same value. A direct call without it gets a fresh one.
                values.put("uuid", extras.getString("reqUuid", UUID.randomUUID().toString()));
                values.put("pLat",""+ MainActivity.latitude);
                values.put("pLon",""+ MainActivity.longitude);
                break;
            case "CheckoutAdyen":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                values.put("txtAmount", extras.getString("amount"));
                values.put("txtNonce",extras.getString("nonce"));
                values.put("txtSave", extras.getInt("save",0));
                values.put("txtDeviceData", extras.getString("devData",""));
                // In this action the uuid field carries the "token" extra rather than a generated
                // identifier.
                values.put("uuid", extras.getString("token"));
                break;
            case "putPrivacy":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                // Each consent is sent as "1" or "0": the first from the boolean condvend
                // preference, the other three set to "1" when the matching t1, t2 or t3 text
                // stored by storeServerSettings is non-empty.
                if(getPreferences().getBoolean("condvend",false)){values.put("CheckCondVen","1");} else {values.put("CheckCondVen","0");}
                if(!getPreferences().getString("t1","").equals("")){values.put("CheckT1","1");} else {values.put("CheckT1","0");}
                if(!getPreferences().getString("t2","").equals("")){values.put("CheckT2","1");} else {values.put("CheckT2","0");}
                if(!getPreferences().getString("t3","").equals("")){values.put("CheckT3","1");} else {values.put("CheckT3","0");}
                timeout=10;
                break;
            case "getAdyenToken":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                values.put("txtAmount", extras.getString("amount"));
                // The uuid field here carries the "nonce" extra.
                values.put("uuid",extras.getString("nonce"));
                break;
            case "getVault":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                break;
            case "deleteVault":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                values.put("txtToken", extras.getString("token",""));
                break;
            case "getClientToken":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                break;
            case "changeDeviceId":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                // The new device id from the newIMEI preference is sent next to txtDevice, which
                // still holds myIMEI, so both ids travel in one request.
                values.put("txtDeviceNew", getPreferences().getString("newIMEI",""));
                timeout=30;
                break;
            case "getPrivacy":
            case "getGuide":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                timeout=10;
                break;
            case "SyncroIn":
            case "SyncroInKo":
            case "SyncroInOk":
            case "SyncroOut":
            case "syncMovements":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                // Only these three actions send pData. Serialising also marks every sent row with
                // flgsync 2 in the database, and records is cleared first so it holds just this
                // call's rows. SyncroIn sends only pTot, and SyncroInKo sends neither.
                if (action.equals("SyncroOut") || action.equals("SyncroInOk") || action.equals("syncMovements")) {
                    records.clear();
                    values.put("pData", serialMovements(action, false));
                    timeout=60;
                }
                if (action.equals("SyncroOut") || action.equals("SyncroInOk") || action.equals("SyncroIn") || action.equals("syncMovements")) {
                    // pTot is the balance string produced by serialTotals.
                    values.put("pTot", serialTotals());
                }
                break;

            case "putOnlineTransaction":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                // The online transaction passes onLine true, so serialMovements picks its rows
                // with selector 5 whatever the force preference holds.
                records.clear();
                values.put("pData", serialMovements(action, true));
                timeout=5;
                break;
            case "getOnlineCredit":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("idTrans", extras.getString("idTrans",""));
                timeout=5;
                break;
            case "satispayInitialize":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("txtPwd", "");
                values.put("txtAmount", extras.getString("amount"));
                values.put("txtCell",getPreferences().getString("mobile", ""));
                values.put("txtSave",extras.getInt("save",0));
                // A new UUID is generated on each postRequest call, so each attempt from
                // dispatch's retry loop carries a different uuid for this action, unlike checkOut.
                values.put("uuid",UUID.randomUUID().toString());
                break;
            case "setefiInitialize":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("txtPwd", "");
                values.put("txtAmount", extras.getString("amount"));
                values.put("txtCell",getPreferences().getString("mobile", ""));
                values.put("txtSave",extras.getInt("save",0));
                // The payment type field is added only while the boolean flag preference is true,
                // using the value handleResponse stored from parameter 75.
                if(getPreferences().getBoolean("paypal_onbuy", false))
                    values.put("pPayType", getPreferences().getString("paypal_enable", ""));
                values.put("uuid",UUID.randomUUID().toString());
                break;
            case "setefiTokenCheckout":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("txtPwd", "");
                values.put("txtAmount", extras.getString("amount"));
                values.put("txtCell",getPreferences().getString("mobile", ""));
                values.put("txtToken",extras.getString("token",""));
                // Token checkout sends the stored token instead of the save flag, with a fresh
                // uuid per attempt.
                values.put("uuid",UUID.randomUUID().toString());
                break;
            case "paygateInitialize":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("txtPwd", "");
                values.put("txtAmount", extras.getString("amount"));
                values.put("txtCell",getPreferences().getString("mobile", ""));
                values.put("txtSave",extras.getInt("save",0));
                values.put("uuid",UUID.randomUUID().toString());
                break;
            case "paygateTokenCheckout":
                values.put("pUserId", getPreferences().getString("pUserId", ""));
                values.put("txtPwd", "");
                values.put("txtAmount", extras.getString("amount"));
                values.put("txtCell",getPreferences().getString("mobile", ""));
                values.put("txtToken",extras.getString("token",""));
                values.put("uuid",UUID.randomUUID().toString());
                break;
            default:
                return "";
        }

        // A non-empty "work" id equal to the stored "wrk" value makes this call return null
        // without posting, and dispatch stops its loop on null. The id is stored before posting,
        // so within one dispatch the second attempt with the same extras returns null, and a
        // work-tagged request is posted at most once per id.
        if(extras.getString("work")!=null && extras.getString("work").length()>0){
            if(getPreferences().getString("wrk","").equals(extras.getString("work"))){
             return null;
            } else {
                getPreferences().edit().putString("wrk",extras.getString("work")).apply();
            }
        }

        try {
            // The work id is passed on to ServerGateway.post as well; any exception is logged and
            // leaves responseAPI at "".
            responseAPI = ServerGateway.post(url, values, timeout, context, extras.getString("work"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"Exception "+ e.getMessage());
        }

        // Only the length of the reply is logged, not its content.
        Log.d(TAG,"Response length: "+ (responseAPI != null ? responseAPI.length() : 0));
        return responseAPI;
    }

    /**
     * Opens the database, picks rows by action, onLine and the "force" preference, and returns
     * {"Movimenti":{"Count","Action","force","Record":[...]}} as text, or "" if building the JSON
     * throws. When force is 0, rows whose checksum does not verify are left out. Each row that is
     * written out is updated to flgsync 2 with the current time as datasync and signed again.
     */
    public final String serialMovements(String action, Boolean onLine){
        String json= "";
        DbAdapter.initializeInstance(new DatabaseConfig(context.getApplicationContext()));
        DbAdapter.getInstance().openDatabase("createPdata");

        // force is the value handleResponse stores from parameter "14". When it is non-zero,
        // selector 0 is used and the checksum test below is skipped.
        Integer force = getPreferences().getInt("force", 0);
        // Selector choice: syncMovements uses 6, or 0 under force; the online transaction uses 5
        // in every case; every other action uses 1, or 0 under force.
        if (action.equals("syncMovements")) {
            if(force==0) {
                records = DbAdapter.getInstance().getMovements(6);
            } else {
                records = DbAdapter.getInstance().getMovements(0);
            }
        } else {
            if(onLine) {
                records = DbAdapter.getInstance().getMovements(5);
            } else {
                if(force==0) {
                    records = DbAdapter.getInstance().getMovements(1);
                } else {
                    records = DbAdapter.getInstance().getMovements(0);
                }
            }
        }

        try {
            JSONObject results = new JSONObject();
            JSONObject movimenti = new JSONObject();
            JSONArray record = new JSONArray();

            movimenti.put("Count", records.size());
            movimenti.put("Action", action);
            movimenti.put("force", force);

            // One timestamp is taken for the whole batch, so every row marked in this call gets
            // the same datasync.
            String changeDate = DateFormats.DATE_TIME_FORMAT.format(new Date());

            // Iterates over a copy because rows are removed from records inside the loop; removing
            // from the list being iterated would throw ConcurrentModificationException.
            for (Movement move : new ArrayList<>(records)) {
                // The checksum is the signature of the id followed by the row's string form. A row
                // failing it is left out of the JSON, left unmarked in the database and taken out
                // of records, so a later SyncroOut will not mark it either.
                if (!CryptoUtils.sign(move.getId() + move.toString(), RECORD_KEY).equals(move.getChecksum()) && force==0) {
                   records.remove(move);
                   Log.d("createPdata","Delete record!!!!");
                   continue;
                }

                JSONObject moves = new JSONObject();
                // The short form, with only id, serial, uuid and idtrans, is used when the row has
                // an idtrans but empty idmac and btname and the action is not syncMovements; every
                // other row gets the full field set.
                if(!move.getIdtrans().equals("") && move.getIdmac().equals("") && move.getBtname().equals("") && !action.equals("syncMovements")) {
                    moves.put("id", move.getId());
                    moves.put("serial", move.getSerial());
                    moves.put("uuid", move.getUuid());
                    moves.put("idtrans", move.getIdtrans());
                } else {
                    moves.put("id", move.getId());
                    moves.put("serial", move.getSerial());
                    // Under syncMovements a row with no uuid gets a new one, signed and stored
                    // before sending, so the value the server receives is the one importMovements
                    // can later find with getMovementByUuid.
                    if (move.getUuid().equals("") && action.equals("syncMovements")) {
                        try {
                            move.setUuid(UUID.randomUUID().toString());
                            move.setChecksum(CryptoUtils.sign(move.getId() + move.toString(), RECORD_KEY));
                            DbAdapter.getInstance().updateMovement(move);
                        } catch (Exception e) {
                            Log.d("ClsSincro", "Crypto: " + e);
                        }
                    }
                    moves.put("uuid", move.getUuid());
                    moves.put("idcoges", move.getIdcoges());
                    moves.put("datamov", move.getDatamov());
                    moves.put("oramov", move.getOramov());
                    moves.put("caumov", move.getCaumov());
                    moves.put("btname", move.getBtname());
                    moves.put("idmac", move.getIdmac());
                    moves.put("itemnum", move.getItemnum());
                    moves.put("impacc", move.getImpacc());
                    moves.put("lrdacc", move.getLrdacc());
                    moves.put("impadd", move.getImpadd());
                    moves.put("lrdadd", move.getLrdadd());
                    moves.put("nota", move.getNota());
                    moves.put("lat", move.getLat());
                    moves.put("lon", move.getLon());
                    moves.put("flgsync", move.getFlgsync());
                    moves.put("datasync", move.getDatasync());
                    moves.put("flgshow", move.getFlgshow());
                    moves.put("flgread", move.getFlgread());
                    moves.put("flgsys", move.getFlgsys());
                    moves.put("idtrans", move.getIdtrans());
                    moves.put("idpaypal", move.getIdpaypal());
                    moves.put("feedbck", move.getFeedbck());
                    moves.put("flgprov", move.getFlgprov());
                    moves.put("codsco", move.getCodsco());
                    moves.put("codpro", move.getCodpro());
                    moves.put("network", move.getNetwork());
                    moves.put("datautc", move.getDataUTC());
                }

                record.put(moves);

                //UPDATE MOVEMENT
                try {
                    // Every row written to the JSON is marked, in both the short and the full
                    // form. The checksum is recomputed after the setters so it is taken over the
                    // updated row.
                    move.setFlgsync(2);
                    move.setDatasync(changeDate);
                    move.setChecksum(CryptoUtils.sign(move.getId() + move.toString(), RECORD_KEY));
                    DbAdapter.getInstance().updateMovement(move);
                } catch (Exception e) {
                    Log.d("ClsSincro", "Crypto: " + e);
                }
            }
            // The array is attached only after the loop, so it holds exactly the rows that passed
            // the checksum test.
            movimenti.put("Record",record);
            results.put("Movimenti", movimenti);
            json = results.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The database is closed on the JSONException path too, because that catch only logs and
        // does not return.
        DbAdapter.getInstance().closeDatabase();
        return json;
    }

    /**
     * Opens the database, reads getBalance(true) and returns its toString form, which is the text
     * sent as pTot.
     */
    public final String serialTotals(){
        DbAdapter.initializeInstance(new DatabaseConfig(context.getApplicationContext()));
        DbAdapter.getInstance().openDatabase("createPtot");

        DecimalFormat decimalFormat = FormatUtils.getDecimalFormat(getPreferences().getInt("decimali",2));
        decimalFormat.format(DbAdapter.getInstance().getBalance(true));
        String vprice = DbAdapter.getInstance().getBalance(true).toString();

        DbAdapter.getInstance().closeDatabase();

        return vprice;
    }

    /**
     * Parses the reply. A missing Result object or a parse failure reports RESULT_CANCELED and
     * returns false, and success means Result.Status is exactly "OK". On success the numbered
     * Parameters are copied into preferences, then mode 2 clears the database, then a branch per
     * action runs. Most branches broadcast once and return; the rest fall through to a generic OK
     * broadcast. Several branches return true instead of the status flag.
     */
    public final Boolean handleResponse(String action, String url, String jsonResult){
        Log.d(TAG, action +"\n"+ (jsonResult != null ? jsonResult.length() : 0) + " chars");

        boolean successOperation;
        JSONObject jsonMain;
        JSONObject jsonResponse;

        try {
            // A null reply, which postRequest returns for a repeated work id, or an empty or
            // non-JSON reply makes this constructor throw, and the catch below reports ko_error.
            jsonMain = new JSONObject(jsonResult);

            if(!jsonMain.has("Result")){
                // Without a Result object the whole raw reply text is sent as the message.
                sendResultBroadcast(Activity.RESULT_CANCELED, jsonResult, null,null);
                return false;
            }

            jsonResponse = jsonMain.getJSONObject("Result");
            // optString returns "" for a missing Status, so only a literal "OK" counts as success.
            successOperation = jsonResponse.optString("Status").equals("OK");
        } catch (Exception e) {
            e.printStackTrace();
            sendResultBroadcast(Activity.RESULT_CANCELED, context.getResources().getString(R.string.ko_error), null,null);
            return false;
        }

        // Message is the text most branches pass to the receiver; the Action echoed by the server
        // is passed to importMovements as its action in the activation and sync branches.
        String operation = jsonResponse.optString("Message");
        String recAction = jsonResponse.optString("Action");
        String pUserId = "";
        String idTrans = "";

        try {
            // A failure is reported here, but the method keeps going: the mode 2 check below still
            // runs, while the action branches and the final broadcast are all gated on success.
            if (!successOperation) {
                sendResultBroadcast(Activity.RESULT_CANCELED, operation, null,null);
            }

            JSONObject jsonParam;

            // Parameters are applied only on success. pUserId and idTrans are kept in locals here
            // and stored or used only by the activation branch further down.
            if(jsonMain.has("Parameters") && successOperation){
                jsonParam = jsonMain.getJSONObject("Parameters");
                // Parameter "01" is read as an int and turned into text, so a missing value
                // becomes "0".
                pUserId = Integer.toString(jsonParam.optInt("01", 0));
                // Parameter "02" is also stored as idCoges1 and "03" as pwdAuth1 further down, so
                // the plain and the first numbered credentials always hold the same value after
                // this block.
                getPreferences().edit().putString("idCoges", jsonParam.optString("02", "")).apply();
                getPreferences().edit().putString("pwdAuth", jsonParam.optString("03", "")).apply();
                getPreferences().edit().putInt("type", jsonParam.optInt("04", 0)).apply();
                idTrans = jsonParam.optString("05", "");
                getPreferences().edit().putInt("mode", jsonParam.optInt("06", 0)).apply();
                getPreferences().edit().putInt("maxcredit", jsonParam.optInt("07", 0)).apply();
                getPreferences().edit().putInt("maxgg", jsonParam.optInt("08", 1)).apply();
                getPreferences().edit().putString("valuta", jsonParam.optString("09", "€")).apply();
                getPreferences().edit().putString("priceline", jsonParam.optString("10", "02")).apply();
                //min/max feedback
                Integer j = 0;
                // j is the lower bound from "11" and k is "12" plus one; a stored maxfeedback
                // outside j to k is replaced by a random value from j to k - 1. With 11 = 3 and 12
                // = 7, j is 3 and k is 8; the default 10 is above 8, so nextInt(5) + 3 gives 3 to
                // 7, while a stored 8 is kept because the test is strictly greater than k.
                j = jsonParam.optInt("11", 0);
                Integer k = 0;
                k = (jsonParam.optInt("12", 0) + 1);
                if (getPreferences().getInt("maxfeedback", 10) < j || getPreferences().getInt("maxfeedback", 10) > k) {
                    Random rn = new Random();
                    // If "12" is less than "11", k - j is zero or negative, nextInt throws
                    // IllegalArgumentException and the outer catch reports ko_error.
                    getPreferences().edit().putInt("maxfeedback", rn.nextInt(k - j) + j).apply();
                }
                getPreferences().edit().putInt("maxsyncro", jsonParam.optInt("13", 8)).apply();
                // This is the force value that serialMovements reads when choosing rows and
                // deciding whether to test checksums.
                getPreferences().edit().putInt("force", jsonParam.optInt("14", 0)).apply();
                getPreferences().edit().putString("val_paypal", jsonParam.optString("15", "EUR")).apply();
                getPreferences().edit().putString("sand_paypal", jsonParam.optString("16", "")).apply();
                getPreferences().edit().putString("type_paypal", jsonParam.optString("17", "D")).apply();
                getPreferences().edit().putString("prod_paypal", jsonParam.optString("18", "")).apply();
                getPreferences().edit().putString("website", jsonParam.optString("19", "www.acme.example")).apply();
                getPreferences().edit().putInt("root_enable", jsonParam.optInt("20", 0)).apply();
                getPreferences().edit().putString("appname", jsonParam.optString("21", "Acme")).apply();
                getPreferences().edit().putString("socname", jsonParam.optString("22", "")).apply();
                getPreferences().edit().putString("urlLogo", jsonParam.optString("23", "")).apply();
                getPreferences().edit().putInt("decimali", jsonParam.optInt("24", 2)).apply();
                // The default price-tier list is a JSON array of fee and amount pairs kept as a
                // string preference.
                getPreferences().edit().putString("tagliRic", jsonParam.optString("25", "[{\"fee\":0.50,\"amount\":5},{\"fee\":0,\"amount\":10},{\"fee\":0,\"amount\":20}]")).apply();
                getPreferences().edit().putString("type_braintree", jsonParam.optString("26", "D")).apply();
                getPreferences().edit().putString("type_satispay", jsonParam.optString("70", "D")).apply();
                getPreferences().edit().putString("type_setefi", jsonParam.optString("71", "D")).apply();
                getPreferences().edit().putString("type_paygate", jsonParam.optString("72", "D")).apply();
                getPreferences().edit().putInt("tokenization", jsonParam.optInt("80", 0)).apply();
                getPreferences().edit().putInt("nexi_alias", jsonParam.optInt("81", 0)).apply();
                getPreferences().edit().putInt("nexi_key", jsonParam.optInt("82", 0)).apply();
                getPreferences().edit().putString("iso_braintree", jsonParam.optString("29", "")).apply();
                getPreferences().edit().putString("idCoges1", jsonParam.optString("02", "")).apply();
                getPreferences().edit().putString("pwdAuth1", jsonParam.optString("03", "")).apply();
                getPreferences().edit().putString("idCoges2", jsonParam.optString("30", "")).apply();
                getPreferences().edit().putString("pwdAuth2", jsonParam.optString("31", "")).apply();
                getPreferences().edit().putString("idCoges3", jsonParam.optString("32", "")).apply();
                getPreferences().edit().putString("pwdAuth3", jsonParam.optString("33", "")).apply();
                getPreferences().edit().putInt("online", jsonParam.optInt("34", 0)).apply();
                getPreferences().edit().putString("refund_vend", jsonParam.optString("35", "")).apply();
                getPreferences().edit().putString("refund_rev", jsonParam.optString("36", "")).apply();
                // connection timeout is received in seconds and stored in milliseconds
                getPreferences().edit().putInt("connTimeout", jsonParam.optInt("40", 60) * 1000).apply();
                getPreferences().edit().putString("theme", jsonParam.optString("41", "00")).apply();
                getPreferences().edit().putInt("compact", jsonParam.optInt("42", 0)).apply();
                getPreferences().edit().putInt("movsync", jsonParam.optInt("43", 0)).apply();
                getPreferences().edit().putString("causal", jsonParam.optString("60", "")).apply();

                getPreferences().edit().putString("enable_adyen", jsonParam.optString("74", "")).apply();
                getPreferences().edit().putString("paypal_enable", jsonParam.optString("75", "")).apply();
                Log.d("ClsSincronizza", "pre ADYEN_TYPE: " + getPreferences().getString("enable_adyen", "D"));
                Log.d("ClsSincronizza", "ADYEN_TYPE: " + getPreferences().getString("enable_adyen", "D"));

                getPreferences().edit().putString("des_adyen", jsonParam.optString("82", "")).apply();
                getPreferences().edit().putString("des_braintree", jsonParam.optString("83", "")).apply();
                getPreferences().edit().putString("des_nexi", jsonParam.optString("84", "")).apply();
                getPreferences().edit().putString("des_setefi", jsonParam.optString("85", "")).apply();
                getPreferences().edit().putString("des_satispay", jsonParam.optString("86", "")).apply();
                getPreferences().edit().putString("des_paygate", jsonParam.optString("87", "")).apply();
                getPreferences().edit().putString("des_paypal", jsonParam.optString("88", "")).apply();

                // On a test device in test mode the server's mode is replaced with 0, which also
                // keeps the mode 2 wipe below from running there.
                if (DeviceUtils.isTestDevice(context, getPreferences().getString("myIMEI", "")) && DateFormats.testMode) {
                    getPreferences().edit().putInt("mode", 0).apply();
                }

                // On the same condition maxsyncro is forced to 2, replacing the value stored from
                // parameter "13".
                if (DeviceUtils.isTestDevice(context, getPreferences().getString("myIMEI", "")) && DateFormats.testMode) {
                    getPreferences().edit().putInt("maxsyncro", 2).apply();
                }
            }
        } catch (Exception e) {
            // An error while copying parameters reports ko_error but still returns the status
            // flag, so the caller can receive true alongside a cancelled broadcast.
            e.printStackTrace();
            sendResultBroadcast(Activity.RESULT_CANCELED, context.getResources().getString(R.string.ko_error), null,null);
            return successOperation;
        }

        // Mode 2, which can come from parameter "06", clears every stored movement and reports OK
        // before any action branch runs. It does not depend on success, so a failed reply in this
        // mode produces a CANCELED broadcast followed by an OK one.
        if (getPreferences().getInt("mode", 0) == 2){
            DbAdapter.initializeInstance(new DatabaseConfig(context.getApplicationContext()));
            DbAdapter.getInstance().openDatabase("elaborateResponse");
            DbAdapter.getInstance().deleteAll();
            DbAdapter.getInstance().closeDatabase();
            sendResultBroadcast(Activity.RESULT_OK, "", null,null);
            return successOperation;
        }

        // Activation branch, for the three Init actions and both validation actions, taken only on
        // success.
        if((action.equals("Init") || action.equals("Init0") || action.equals("Init1") || action.equals("Validate0") || action.equals("Validate")) && successOperation){

            if(action.equals("Init") || action.equals("Init0")) {
                // dainviare is reset only for Init and Init0, not for Init1 or validation.
                getPreferences().edit().putInt("dainviare", 0).apply();
            }

            // Init1 saves the current app code, then resets every row to flgsync 0 with empty
            // serial and idtrans and signs it again, so the rows no longer carry their earlier
            // sync state. It reports OK and returns here.
            if(action.equals("Init1")){
                getPreferences().edit().putString("codapp",codApp).apply();
                DbAdapter.initializeInstance(new DatabaseConfig(context.getApplicationContext()));
                DbAdapter.getInstance().openDatabase("elaborateResponse INIT");

                List<Movement> movimenti = new ArrayList<>();
                movimenti = DbAdapter.getInstance().getMovements(0);
                for (int i = 0; i < movimenti.size(); i++) {
                    Movement initial = movimenti.get(i);
                    try {
                        initial.setFlgsync(0);
                        initial.setSerial("");
                        initial.setIdtrans("");
                        initial.setChecksum(CryptoUtils.sign(initial.getId()+initial.toString(),RECORD_KEY));
                        Log.d("ClsSincronizza", "Init1 upd: "+DbAdapter.getInstance().updateMovement(initial));
                    } catch ( Exception e) {
                        Log.d("ClsSincronizza", "Crypto: "+ e);
                    }
                }
                DbAdapter.getInstance().closeDatabase();

                sendResultBroadcast(Activity.RESULT_OK, operation, null,null);
                return successOperation;
            }

            // With a stored pUserId and no validation the action can only be Init or Init0 at this
            // point, because Init1 has already returned, so both inner checks always hold and this
            // path stores the settings and returns.
            if(getPreferences().contains("pUserId") && !action.equals("Validate0") && !action.equals("Validate") ) {
                if(action.equals("Init") || action.equals("Init0")) {
                    try {
                        storeServerSettings(new JSONObject(jsonResult));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(action.equals("Init") || action.equals("Init0")) {
                    sendResultBroadcast(Activity.RESULT_OK, operation, null,null);
                    return successOperation;
                }
            } else {
                // Validation, or Init without a stored pUserId: the reply is imported only when
                // the database holds no rows at all. With rows present pUserId is not stored,
                // nothing is imported and OK is reported.
                Boolean imported = true;

                DbAdapter.initializeInstance(new DatabaseConfig(context.getApplicationContext()));
                DbAdapter.getInstance().openDatabase("elaborateResponse pUserId");
                Integer j = DbAdapter.getInstance().getMovements(0).size();
                DbAdapter.getInstance().closeDatabase();
                if (j == 0) {
                    getPreferences().edit().putString("pUserId", pUserId).apply();
                    if (jsonResult.length() > 0) {
                        imported = importMovements(jsonResult, codApp, idTrans, recAction, url);
                    }
                }
                if(imported) {
                    sendResultBroadcast(Activity.RESULT_OK, operation, null,null);
                } else {
                    // A failed import reports the activate_fail text instead of the server
                    // message.
                    sendResultBroadcast(Activity.RESULT_CANCELED, context.getResources().getString(R.string.activate_fail), null,null);
                }
                return successOperation;
            }

        } else if(action.equals("SyncroOut") && successOperation) {

            // Marks every row in records with flgsync 1, the current time as datasync and an empty
            // idtrans, then signs it again. records holds the rows serialised by postRequest for
            // this same call, so this depends on the request having been built by this instance.
            // No broadcast is sent here; the generic OK at the end of the method does it.
            String changeDate = DateFormats.DATE_TIME_FORMAT.format(new Date());
            DbAdapter.initializeInstance(new DatabaseConfig(context.getApplicationContext()));
            DbAdapter.getInstance().openDatabase("elaborateResponse SyncroOut");
            for (Movement inizial : records) {
                try {
                    inizial.setFlgsync(1);
                    inizial.setDatasync(changeDate);
                    inizial.setIdtrans("");
                    inizial.setChecksum(CryptoUtils.sign(inizial.getId() + inizial.toString(), RECORD_KEY));
                    Log.d("ClsSincro", "SyncroOut upd: " + DbAdapter.getInstance().updateMovement(inizial));
                } catch (Exception e) {
                    Log.d("ClsSincro", "Crypto: " + e);
                }
            }
            DbAdapter.getInstance().closeDatabase();

        } else if (action.equals("syncMovements") && successOperation) {
            // compact is read before the import because importMovements resets it to 0 after a
            // compaction, so the bundle carries the value in force for this sync.
            Integer compact = getPreferences().getInt("compact", 0);
            if (jsonResult.length() > 0) {
                // Cleared first so that only an import that stores at least one record turns it
                // back to true.
                hasNewData = false;
                importMovements(jsonResult, codApp, idTrans, recAction, url);

                DbAdapter.initializeInstance(new DatabaseConfig(context.getApplicationContext()));
                DbAdapter.getInstance().openDatabase("elaborateResponse SyncroMov");
                // records is replaced with a selector 6 query after the import; the response code
                // is "1" only when that query returns rows and new data was stored.
                records = DbAdapter.getInstance().getMovements(6);
                DbAdapter.getInstance().closeDatabase();

                Bundle bundle = new Bundle();
                bundle.putInt("compact", compact);
                if(records.size()>0 && hasNewData) {
                    sendResultBroadcast(Activity.RESULT_OK, operation, bundle,"1");
                } else {
                    sendResultBroadcast(Activity.RESULT_OK, operation, bundle,"");
                }

                // Posted sticky, so a subscriber that registers after the sync still receives the
                // last SyncFinishedEvent.
                EventBus.getDefault().postSticky(new SyncFinishedEvent());

                return successOperation;
            }
        } else if (action.equals("SyncroIn") && successOperation) {
            if (jsonResult.length() > 0) {
                // importMovements under SyncroIn dispatches SyncroInOk or syncMovements itself
                // when it stores rows; OK is then reported by the generic broadcast at the end of
                // this method.
                importMovements(jsonResult, codApp, idTrans, recAction, url);
            }
        } else if (action.equals("changeDeviceId") && successOperation) {
            if (jsonResult.length() > 0) {
                // Under changeDeviceId, importMovements wipes the database before saving the
                // received rows.
                if(importMovements(jsonResult, codApp, idTrans, recAction, url)) {
                    sendResultBroadcast(Activity.RESULT_OK, operation, null,null);
                } else {
                    sendResultBroadcast(Activity.RESULT_CANCELED, context.getResources().getString(R.string.activate_fail), null,null);
                }
                return successOperation;
            }
        } else if ((action.equals("Recover") || action.equals("Recover0")) && successOperation){
            sendResultBroadcast(Activity.RESULT_OK, operation, null,null);
            return successOperation;
        } else if ((action.equals("getGuide") || action.equals("getPrivacy")) && successOperation){
            try {
                storeServerSettings(new JSONObject(jsonResult));
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }

            sendResultBroadcast(Activity.RESULT_OK, operation, null,null);
            return successOperation;
        } else if ((action.equals("CheckConn") || action.equals("CheckConn0")) && successOperation){
            // loginStatus stays 0 unless Login.loginStatus is present. Both outcomes return true;
            // 0 is reported as CANCELED and any other value as OK, each with the status in text
            // form as the response.
            Integer loginStatus = 0;

            Bundle bundle = new Bundle();
            try {
                JSONObject jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Login")){
                    JSONObject settings = jsonSetting.getJSONObject("Login");
                    loginStatus= settings.optInt("loginStatus", 0);
                    if (settings.has("Devices")) {
                        // The Devices array is passed to the receiver as its JSON text.
                        bundle.putString("Devices",settings.getJSONArray("Devices").toString());
                    }
                }

                storeServerSettings(jsonSetting);
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }

            if(loginStatus==0){
                sendResultBroadcast(Activity.RESULT_CANCELED, null, bundle, String.valueOf(loginStatus));
                return true;
            } else {
                sendResultBroadcast(Activity.RESULT_OK, null, bundle, String.valueOf(loginStatus));
                return true;
            }

        } else if (action.equals("Search") && successOperation){
            // Each entry of aroundMe.Machines becomes one MapMarker, with missing fields
            // defaulting to 0 or "". An empty or absent list still reports OK with an empty list.
            ArrayList<MapMarker> markers = new ArrayList<>();
            markers.clear();

            JSONObject jsonSetting;

            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("aroundMe")){
                    JSONObject jsonObj = jsonSetting.getJSONObject("aroundMe");

                    if (jsonObj.has("Machines")) {
                        JSONArray jarray = jsonObj.getJSONArray("Machines");

                        Log.d("doInBackground", "*****JARRAY*****" + jarray.length() + " count ");

                        for(int i=0;i<jarray.length();i++) {
                            JSONObject jsono = jarray.getJSONObject(i);
                            markers.add(new MapMarker(jsono.optDouble("lat", 0.0),
                                    jsono.optDouble("lon", 0.0),
                                    jsono.optString("title", ""),
                                    jsono.optString("snip", ""),
                                    jsono.optInt("dist", 0)));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("Coordinate", markers);
            sendResultBroadcast(Activity.RESULT_OK, operation, bundle,null);
            return true;

        } else if (action.equals("getClientToken") && successOperation){
            JSONObject jsonSetting;
            String clientToken = null;

            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Paypal")){
                    JSONObject settings = jsonSetting.getJSONObject("Paypal");
                    // The token stays null when the object or its key is absent, and null is then
                    // left out of the broadcast extras.
                    clientToken= settings.has("token") ? settings.optString("token",null):null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }

            sendResultBroadcast(Activity.RESULT_OK, operation, null ,clientToken);
            return true;
        } else if (action.equals("getAdyenToken") && successOperation){
            JSONObject jsonSetting;
            String clientToken = null;

            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Adyen")){
                    JSONObject settings = jsonSetting.getJSONObject("Adyen");
                    settings.optString("paylist",null);
                    // The whole object is passed on as JSON text, not a single field.
                    clientToken= settings.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,"");
                return successOperation;
            }

            sendResultBroadcast(Activity.RESULT_OK, operation, null, clientToken);
            return true;
        } else if (action.equals("checkOut") && successOperation){
            if (jsonResult.length() > 0) {
                // Rows are imported only when movsync and type are both 0, and "SyncroIn" is
                // passed as the action so that importMovements chains the follow-up request when
                // rows are stored.
                if(getPreferences().getInt("movsync", 0) == 0 && getPreferences().getInt("type", 0) == 0){
                    importMovements(jsonResult, codApp, idTrans, "SyncroIn", url);
                }
                sendResultBroadcast(Activity.RESULT_OK, operation, null ,null);
            }
            return successOperation;
        } else if (action.equals("CheckoutAdyen") && successOperation){
            JSONObject jsonSetting;
            String clientToken = null;

            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Adyen")){
                    JSONObject settings = jsonSetting.getJSONObject("Adyen");
                    clientToken= settings.toString();
                }

                // Rows are imported only when a Movimenti section is present and the same two
                // preferences are 0.
                if ((jsonSetting.has("Movimenti")) && (getPreferences().getInt("movsync", 0) == 0 && getPreferences().getInt("type", 0) == 0)) {
                    importMovements(jsonResult, codApp, idTrans, "SyncroIn", url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }

            // This branch sends a null message; the result travels only as the response text.
            sendResultBroadcast(Activity.RESULT_OK, null, null ,clientToken);
            return true;
        } else if (action.equals("getVault") && successOperation){
            JSONObject jsonSetting;
            Bundle bundle = new Bundle();

            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Paypal")){
                    JSONObject settings = jsonSetting.getJSONObject("Paypal");
                    bundle.putString("Paypal",settings.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }

            sendResultBroadcast(Activity.RESULT_OK, null, bundle ,null);
            return true;
        } else if (action.equals("deleteVault") && successOperation){
            sendResultBroadcast(Activity.RESULT_OK, operation, null ,null);
            return true;
        } else if (action.equals("putOnlineTransaction") && successOperation){
            sendResultBroadcast(Activity.RESULT_OK, operation, null ,null);
            return true;
        } else if (action.equals("getOnlineCredit") && successOperation){
            String credit = "";
            JSONObject jsonSetting;
            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Credit")){
                    JSONObject settings = jsonSetting.getJSONObject("Credit");
                    // credit is passed as text and stays "" when the Credit object or its key is
                    // absent.
                    credit = settings.optString("credit","");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }
            sendResultBroadcast(Activity.RESULT_OK, operation, null ,credit);
            return true;

        } else if (action.equals("Ingredients") && successOperation){
            String ingredientsJSON = "";
            JSONObject jsonSetting;
            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Ingredients")){
                    JSONObject settings = jsonSetting.getJSONObject("Ingredients");
                    // The whole Ingredients object is passed on as JSON text, or "" when absent.
                    ingredientsJSON = settings.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }
            sendResultBroadcast(Activity.RESULT_OK, operation, null ,ingredientsJSON);
            return true;
        } else if (action.equals("Allergens") && successOperation){
            String allergensJSON = "";
            JSONObject jsonSetting;
            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Allergens")){
                    JSONObject settings = jsonSetting.getJSONObject("Allergens");
                    // The whole Allergens object is passed on as JSON text, or "" when absent.
                    allergensJSON = settings.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }
            sendResultBroadcast(Activity.RESULT_OK, operation, null ,allergensJSON);
            return true;
        } else if (action.equals("satispayInitialize") && successOperation){
            String code = null;
            JSONObject jsonSetting;
            try {
                jsonSetting = new JSONObject(jsonResult);

                // The payment id is looked up under either of two top-level objects, the first
                // taking precedence; without either, or without the key, null is reported as the
                // response.
                if(jsonSetting.has("Setefi")){
                    JSONObject settings = jsonSetting.getJSONObject("Setefi");
                    code = settings.has("paymentid") ? settings.optString("paymentid",null):null;
                } else if(jsonSetting.has("Satispay")){
                    JSONObject settings = jsonSetting.getJSONObject("Satispay");
                    code = settings.has("paymentid") ? settings.optString("paymentid",null):null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }
            sendResultBroadcast(Activity.RESULT_OK, operation, null ,code);
            return true;
        } else if (action.equals("setefiInitialize") && successOperation){
            String pageUrl = null;
            JSONObject jsonSetting;

            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("Setefi")){
                    JSONObject settings = jsonSetting.getJSONObject("Setefi");
                    String url_page = settings.has("hostedpageurl") ? settings.optString("hostedpageurl",null):null;
                    String codice = settings.has("paymentid") ? settings.optString("paymentid",null):null;
                    // The hosted page address gets the payment id appended as a query: a page
                    // value P and an id 42 give P?paymentid=42.
                    pageUrl=url_page.concat("?paymentid=").concat(codice);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }
            sendResultBroadcast(Activity.RESULT_OK, operation, null ,pageUrl);
            return true;
        } else if ((action.equals("paygateInitialize") || action.equals("paygateTokenCheckout")) && successOperation){
            String paygateData = null;
            JSONObject jsonSetting;
            try {
                jsonSetting = new JSONObject(jsonResult);

                if(jsonSetting.has("paygate")){
                    JSONObject settings = jsonSetting.getJSONObject("paygate");
                    // Both paygate actions pass the whole object on as JSON text.
                    paygateData = settings.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendResultBroadcast(Activity.RESULT_CANCELED, e.toString(), null,null);
                return successOperation;
            }
            sendResultBroadcast(Activity.RESULT_OK, operation, null ,paygateData);
            return true;
        } else if (action.equals("setefiTokenCheckout") && successOperation){
            if (jsonResult.length() > 0) {
                // Same rule as checkOut: rows are imported under the "SyncroIn" action only when
                // movsync and type are both 0.
                if(getPreferences().getInt("movsync", 0) == 0 && getPreferences().getInt("type", 0) == 0){
                    importMovements(jsonResult, codApp, idTrans, "SyncroIn", url);
                }
                sendResultBroadcast(Activity.RESULT_OK, operation, null ,null);
            }
            return successOperation;
        } else if (action.equals("putPrivacy") && successOperation){
            if (jsonResult.length() > 0) {
                sendResultBroadcast(Activity.RESULT_OK, operation, null ,null);
            }
            return successOperation;
        }

        // Any successful action not handled above ends here with a generic OK, SyncroOut for
        // example. SyncroInOk and SyncroInKo get no broadcast, and a failed action gets none here
        // either, having been reported earlier.
        if (!action.equals("SyncroInOk") && !action.equals("SyncroInKo") && successOperation){
            sendResultBroadcast(Activity.RESULT_OK, operation, null, null);
        }

        return successOperation;
    }

    /**
     * Every preference read and write in this class goes through this method, which fetches the
     * shared preferences from the application object on each call.
     */
    public final SharedPreferences getPreferences() {
        return (((MyApplication) context.getApplicationContext()).getPrefs());
    }

    /**
     * Handles four optional sections. Documents writes the terms HTML to a private file and stores
     * t1 to t3 and tx; Consensus stores tx; Performances sets datautc from a clock check; Guide
     * writes the guide HTML. Each section has its own try, so a failure in one does not stop the
     * others.
     */
    public final void storeServerSettings(JSONObject jsonSetting){
        if (jsonSetting.has("Documents")) {
            try {
                JSONObject documents = jsonSetting.getJSONObject("Documents");

                if(documents.has("condvend")){
                    // openFileOutput in MODE_PRIVATE replaces any earlier informativa.html with
                    // the new content.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("informativa.html", Context.MODE_PRIVATE));
                    outputStreamWriter.write(documents.optString("condvend", ""));
                    outputStreamWriter.close();
                }

                // These values share the try with the file write, so an IOException from the write
                // skips them.
                getPreferences().edit().putString("t1", documents.optString("t1", "")).apply();
                getPreferences().edit().putString("t2", documents.optString("t2", "")).apply();
                getPreferences().edit().putString("t3", documents.optString("t3", "")).apply();
                getPreferences().edit().putInt("tx", documents.optInt("tx", 0)).apply();
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
            } catch (JSONException e) {
                Log.e("Exception", "JSON Consensus failed: " + e.toString());
            }
        }

        if (jsonSetting.has("Consensus")) {
            try {
                JSONObject consensus = jsonSetting.getJSONObject("Consensus");
                // Consensus is read after Documents, so when both carry tx this value wins.
                getPreferences().edit().putInt("tx", consensus.optInt("tx", 0)).apply();
            } catch (JSONException e) {
                Log.e("Exception", "JSON Consensus failed: " + e.toString());
            }
        }

        if (jsonSetting.has("Performances")) {
            try {
                // datautc is first set to "0", then to the local UTC time when it is within 700 of
                // the server's serverTimeUtc, otherwise to "". With a local value of 1000500 and a
                // server value of 1000000 the difference is 500 and the local time is stored; at
                // 800 it becomes "". A missing or non-numeric serverTimeUtc makes parseLong throw
                // NumberFormatException, which only JSONException is caught for here, leaving "0".
                getPreferences().edit().putString("datautc", "0").apply();
                JSONObject performances = jsonSetting.getJSONObject("Performances");
                String searchTOD = performances.optString("serverTimeUtc", "");
                if (Math.abs(Long.parseLong(FormatUtils.getUtcTime(context)) - Long.parseLong(searchTOD)) < 700) {
                    getPreferences().edit().putString("datautc", FormatUtils.getUtcTime(context)).apply();
                } else {
                    getPreferences().edit().putString("datautc", "").apply();
                }
                Log.d("UTCDate", searchTOD +" "+FormatUtils.getUtcTime(context));
            } catch (JSONException e) {
                Log.e("Exception", "JSON Performances failed: " + e.toString());
            }
        }
        if (jsonSetting.has("Guide")) {
            try {
                JSONObject guide = jsonSetting.getJSONObject("Guide");
                // The guide file is written only when GuideResult is longer than 20 characters, so
                // a short or empty result keeps the file already stored.
                if (guide.has("GuideResult") && guide.optString("GuideResult", "").length() > 20) {
                    OutputStreamWriter outputStreamWriter2 = new OutputStreamWriter(context.openFileOutput("guide.html", Context.MODE_PRIVATE));
                    outputStreamWriter2.write(guide.optString("GuideResult", ""));
                    outputStreamWriter2.close();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads Movimenti.Record into Movement objects and saves them, then applies Banners, Settings
     * and Combo if present. It returns true when there is no Movimenti section or an empty Record
     * array, false when Movimenti has no Record, when parsing throws or when saveMovements fails.
     * The finally block may dispatch a follow-up request.
     */
    public final Boolean importMovements(String jsonResult, String localCodApp, String localIdTrans, String myAction, String myUrl){
        Boolean validate = false;
        Boolean success = true;
        String changeDate = DateFormats.DATE_TIME_FORMAT.format(new Date());

        try {
            JSONObject jsonSync = new JSONObject(jsonResult);
            if(jsonSync.has("Movimenti")) {
                JSONObject movimenti = jsonSync.getJSONObject("Movimenti");
                if (movimenti.has("Record")) {
                    JSONArray jarray = movimenti.getJSONArray("Record");
                    // These start as unsynced with the given transaction id and are changed by the
                    // validation rule inside the loop.
                    Integer pFlgsync = 0;
                    String pIdTrans = localIdTrans;
                    List<Movement> movimentilist = new ArrayList<>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jsonRec = jarray.getJSONObject(i);
                        // While the app code is still the ten-X marker it is taken from the record
                        // and saved; once a real code arrives, later records no longer change it.
                        if(localCodApp.equals("XXXXXXXXXX")) {
                            localCodApp = jsonRec.optString("codapp", "XXXXXXXXXX");
                            getPreferences().edit().putString("codapp", localCodApp).apply();
                        }

                        // Every imported record is built with id 0; the server's id is not read.
                        Long pId = 0L;
                        String pSerial = jsonRec.optString("serial", "");
                        String pUuid = jsonRec.optString("uuid", "");
                        // idcoges comes from the stored preference, not from the record.
                        String pIdcoges = getPreferences().getString("idCoges", "");
                        String pDatamov = jsonRec.optString("datamov");
                        String pOramov = jsonRec.optString("oramov");
                        String pCaumov = jsonRec.optString("caumov");
                        String pBtname = jsonRec.optString("btname","");
                        String pIdmac = jsonRec.optString("idmac","");
                        String pItemnum = jsonRec.optString("itemnum","");
                        Double pImpacc = jsonRec.optDouble("impacc", 0);
                        Double pLrdacc = jsonRec.optDouble("lrdacc", 0);
                        Double pImpadd = jsonRec.optDouble("impadd", 0);
                        Double pLrdadd = jsonRec.optDouble("lrdadd", 0);
                        String pNota = jsonRec.optString("nota","");
                        String pHtml = jsonRec.optString("html","");
                        Double pLat = jsonRec.optDouble("lat", 0);
                        Double pLon = jsonRec.optDouble("lon", 0);
                        Integer pFlgshow = jsonRec.optInt("flgshow", 0);
                        Integer pFlgread = jsonRec.optInt("flgread", 0);
                        Integer pFlgsys = jsonRec.optInt("flgsys", 0);
                        String pIdpaypal = jsonRec.optString("idpaypal","");
                        Integer pFeedbck = jsonRec.optInt("feedbck", 0);
                        String pDataini = jsonRec.optString("dataini","");
                        String pOraini = jsonRec.optString("oraini","");
                        String pDatafin = jsonRec.optString("datafin","");
                        String pOrafin = jsonRec.optString("orafin","");
                        Integer pFlgprov = jsonRec.optInt("flgprov", 0);
                        String pCodsco = jsonRec.optString("codsco","");
                        String pCodpro = jsonRec.optString("codpro","");
                        Integer pPromo = jsonRec.optInt("promo", 0);
                        Double pSconto = jsonRec.optDouble("sconto", 0);
                        String pTipo = jsonRec.optString("tipo","");
                        String pCodmac = jsonRec.optString("codmac","");
                        String pLinea = jsonRec.optString("linea","");
                        Double pPrlat = jsonRec.optDouble("prlat", 0);
                        Double pPrlon = jsonRec.optDouble("prlon", 0);
                        Double pPrrad = jsonRec.optDouble("prrad", 0);
                        Integer pMinnum = jsonRec.optInt("minnum", 0);
                        Integer pMaxnum = jsonRec.optInt("maxnum", 0);
                        Integer pStep = jsonRec.optInt("step", 0);
                        Integer pNetwork = jsonRec.optInt("network", 0);
                        String pDatautc = jsonRec.optString("datautc", "");
                        String pCheck = jsonRec.optString("check", "");

                        movimentilist.add(new Movement(
                                pId, pSerial, pUuid, pIdcoges, pDatamov, pOramov, pCaumov, pBtname, pIdmac, pItemnum,
                                pImpacc, pLrdacc, pImpadd, pLrdadd, pNota, pHtml, pLat, pLon, pFlgsync, changeDate, pFlgshow, pFlgread, pFlgsys,
                                pIdTrans, pIdpaypal, pFeedbck, pDataini, pOraini, pDatafin, pOrafin, pFlgprov,
                                pCodsco, pCodpro, pPromo, pSconto, pTipo, pCodmac, pLinea, pPrlat, pPrlon, pPrrad, pMinnum, pMaxnum, pStep, pNetwork, pDatautc,
                                pCheck
                        ));

                        // on validation the following records are stored as synced and without transaction id
                        if (myAction.equals("Validate0") || myAction.equals("Validate")) {
                            // With three records under validation, the first is built with flgsync
                            // 0 and localIdTrans, the second and third with flgsync 1 and an empty
                            // transaction id.
                            pFlgsync = 1;
                            pIdTrans = "";
                        }
                    }
                    // Only a non-empty Record array touches the database and sets hasNewData.
                    if (jarray.length() > 0) {
                        hasNewData = true;
                        Context applicationContext = context.getApplicationContext();
                        DbAdapter.initializeInstance(new DatabaseConfig(applicationContext));
                        DbAdapter.getInstance().openDatabase("loadJson");

                        // During syncMovements with compact set to 1, all rows are deleted before
                        // saving. compact is written back to 0 with commit, so the reset is stored
                        // synchronously and the next sync does not wipe again.
                        if(getPreferences().getInt("compact", 0)==1 && myAction.equals("syncMovements")) {
                            DbAdapter.getInstance().deleteAll();
                            getPreferences().edit().putInt("compact",0).commit();
                        }

                        // A device change replaces every stored row with the received ones.
                        if(myAction.equals("changeDeviceId")){
                            DbAdapter.getInstance().deleteAll();
                        }

                        // the import counts as failed until the movements are saved
                        validate = true;
                        success = false;

                        for (int i = 0; i < movimentilist.size(); i++) {
                            Movement inizial = movimentilist.get(i);
                            try {
                                // During syncMovements an incoming row with a uuid is matched to
                                // the stored row with that uuid. On a match the stored row takes
                                // the incoming serial and is signed and updated; when refund_vend
                                // is set and the stored row's caumov equals it, the incoming row
                                // takes that caumov too. Without a match the incoming serial is
                                // cleared.
                                if(myAction.equals("syncMovements") && !inizial.getUuid().equals("")) {
                                    Movement sample = DbAdapter.getInstance().getMovementByUuid(inizial.getUuid());
                                    // A lookup whose uuid is null or different is treated as no
                                    // match.
                                    if (sample.getUuid() != null && sample.getUuid().equals(inizial.getUuid())) {
                                        sample.setSerial(inizial.getSerial());
                                        sample.setChecksum(CryptoUtils.sign(sample.getId() + sample.toString(), RECORD_KEY));
                                        DbAdapter.getInstance().updateMovement(sample);
                                        if (!getPreferences().getString("refund_vend", "").isEmpty()) {
                                            if (sample.getCaumov().equals(getPreferences().getString("refund_vend", ""))) {
                                                inizial.setCaumov(sample.getCaumov());
                                                inizial.setChecksum(CryptoUtils.sign(inizial.getId() + inizial.toString(), RECORD_KEY));
                                                movimentilist.set(i, inizial);
                                            }
                                        }
                                    } else {
                                        inizial.setSerial("");
                                    }
                                } else {
                                    // On a device change with movsync 1 the incoming serial is
                                    // cleared.
                                    if (myAction.equals("changeDeviceId") && getPreferences().getInt("movsync", 0) == 1 ) {
                                        inizial.setSerial("");
                                    }
                                }
                                inizial.setChecksum(CryptoUtils.sign(inizial.toString(), RECORD_KEY));
                            } catch (Exception e) {
                                Log.d("ClsSincro", "Crypto: " + e);
                            }
                        }

                        Movement sorter = new Movement();
                        // MovementComparator is an inner class of Movement, so an instance is
                        // needed just to create it.
                        Collections.sort(movimentilist, sorter.new MovementComparator());
                        // The result of the save becomes the method's return value, which the
                        // finally block uses to choose the follow-up request.
                        success = DbAdapter.getInstance().saveMovements(movimentilist);

                        DbAdapter.getInstance().getMovements(5).get(0);
                        DbAdapter.getInstance().closeDatabase();
                    }
                } else {
                    // A Movimenti section without a Record array counts as a failed import.
                    success = false;
                }
            }

            if(jsonSync.has("Banners")) {
                JSONObject jsonObj = jsonSync.getJSONObject("Banners");
                // All five banner addresses are cleared whenever a Banners section arrives, so a
                // banner missing from the list, or outside its time window, stops being shown.
                getPreferences().edit().putString("url", "").apply();
                getPreferences().edit().putString("urlA", "").apply();
                getPreferences().edit().putString("urlB", "").apply();
                getPreferences().edit().putString("urlC", "").apply();
                getPreferences().edit().putString("urlD", "").apply();
                if (jsonObj.has("banItems")) {
                    JSONArray jarray = jsonObj.getJSONArray("banItems");
                    for(int i=0;i<jarray.length();i++) {
                        JSONObject jsono = jarray.getJSONObject(i);
                        // Date and time strings are concatenated and parsed as one number. The
                        // server's dataini/oraini and datafin/orafin must therefore have the same
                        // fixed-width digit form as DateFormats.DATE_FORMAT and timeFormat for the
                        // comparison to order correctly.
                        Long current = Long.parseLong(DateFormats.DATE_FORMAT.format(new Date()) + DateFormats.TIME_FORMAT.format(new Date()));
                        Long ini = Long.parseLong(jsono.optString("dataini") + jsono.optString("oraini"));
                        // Both window ends are inclusive. The address is stored under "url"
                        // followed by tipo, so tipo "B" fills urlB and an empty tipo fills url.
                        if ((current >= ini) && (current <= Long.parseLong(jsono.optString("datafin") + jsono.optString("orafin")))) {
                            getPreferences().edit().putString("url" + jsono.optString("tipo"), jsono.optString("banurl")).apply();
                        }
                    }
                }
            }

            if(jsonSync.has("Settings")) {
                JSONObject jsonSett = jsonSync.getJSONObject("Settings");
                // Settings overwrites the stored profile unconditionally; a missing key becomes ""
                // through optString, and the server's "cell" is stored as mobile.
                getPreferences().edit().putString("name", jsonSett.optString("name")).apply();
                getPreferences().edit().putString("surname", jsonSett.optString("surname")).apply();
                getPreferences().edit().putString("address", jsonSett.optString("address")).apply();
                getPreferences().edit().putString("civicnum", jsonSett.optString("civicnum")).apply();
                getPreferences().edit().putString("zipcode", jsonSett.optString("zipcode")).apply();
                getPreferences().edit().putString("city", jsonSett.optString("city")).apply();
                getPreferences().edit().putString("prov", jsonSett.optString("prov")).apply();
                getPreferences().edit().putString("sex", jsonSett.optString("sex")).apply();
                getPreferences().edit().putString("borndate", jsonSett.optString("borndate")).apply();
                getPreferences().edit().putString("phone", jsonSett.optString("phone")).apply();
                getPreferences().edit().putString("mobile", jsonSett.optString("cell")).apply();
                getPreferences().edit().putString("email", jsonSett.optString("email")).apply();

                double credit = jsonSett.optDouble("credit");
                // The received password is kept only in encrypted form.
                getPreferences().edit().putString("password",CryptoUtils.encrypt(jsonSett.optString("password"),"PASSWORD_KEY_PLACEHOLDER")).apply();

                // Receiving Settings always marks the sales terms as accepted and the newsletter
                // as declined.
                getPreferences().edit().putBoolean("condvend", true).apply();
                getPreferences().edit().putBoolean("newsletter", false).apply();
            }

            // Records are grouped by cbguid: when a guid differs from the previous one, every
            // record with that guid in the whole array is collected and stored as the html of the
            // row whose serial equals the guid, with flgread reset to 0. Only consecutive repeats
            // are skipped, so guids A, A, B, A write A, then B, then A again with the same
            // content.
            if(jsonSync.has("Combo")) {
                JSONObject movimenti = jsonSync.getJSONObject("Combo");
                if (movimenti.has("Record")) {
                    JSONArray jarray = movimenti.getJSONArray("Record");
                    String pIdrec = "";
                    JSONArray jcombo = new JSONArray();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jsonRec = jarray.getJSONObject(i);
                        if(pIdrec.equals(jsonRec.optString("cbguid"))){
                            continue;
                        } else {
                            pIdrec=jsonRec.optString("cbguid");
                            jcombo = new JSONArray();
                            for (int j = 0; j < jarray.length(); j++) {
                                JSONObject jo = jarray.getJSONObject(j);
                                if (pIdrec.equals(jo.optString("cbguid"))) {
                                    jcombo.put(jo);
                                }
                            }
                        }

                        if(jcombo.length()>0) {
                            Context applicationContext = context.getApplicationContext();
                            DbAdapter.initializeInstance(new DatabaseConfig(applicationContext));
                            DbAdapter.getInstance().openDatabase("loadJson");

                            // The row is found by serial; an exception from the setters or the
                            // update is logged and the next guid is handled.
                            Movement inizial = DbAdapter.getInstance().getMovementBySerial(pIdrec);

                            try {
                                inizial.setHtml(jcombo.toString());
                                inizial.setFlgread(0);
                                inizial.setChecksum(CryptoUtils.sign(inizial.getId() + inizial.toString(), RECORD_KEY));
                                DbAdapter.getInstance().updateMovement(inizial);
                            } catch (Exception e) {
                                Log.d("ClsSincro", "Crypto: " + e);
                            }
                            DbAdapter.getInstance().closeDatabase();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Runs even after a parse error, but only when validate is set, meaning a non-empty
            // Record array reached the database. Success with movsync 0 sends SyncroInOk and with
            // movsync 1 syncMovements; failure with type 0 sends syncMovements, otherwise the
            // WRK_Val work is enqueued. The nested dispatch runs synchronously and reports to the
            // same receiver before this method returns.
            if ((myAction.equals("SyncroIn") || myAction.equals("Validate0") || myAction.equals("Validate")) && validate) {
                Bundle bundle = new Bundle();
                // No listener is put in this bundle, so the nested dispatch keeps the current
                // resultReceiver.
                bundle.putString("codapp", localCodApp);
                bundle.putString("idTrans", localIdTrans);
                if (success) {
                    if (getPreferences().getInt("movsync", 0) == 0) {
                        dispatch("SyncroInOk", myUrl, bundle);
                    } else {
                        dispatch("syncMovements", myUrl, bundle);
                    }
                } else {
                    if (getPreferences().getInt("type", 0) == 0) {
                        dispatch("syncMovements", myUrl, bundle);
                    } else {
                        WorkScheduler.enqueueWork(context,0,"WRK_Val",false,false,ExistingWorkPolicy.APPEND_OR_REPLACE);
                    }
                }
            }
        }

        return success;
    }

    /**
     * The message is always put, even when null; the inner bundle is attached only when non-null
     * and non-empty, and the response only when non-null. Nothing is delivered while no receiver
     * is set.
     */
    public final void sendResultBroadcast(int status, String operation, Bundle bundle, String str) {
        Log.d(TAG, "sendBroadcast 16842797");
        Bundle extras = new Bundle();
        extras.putString("message", operation);
        if(bundle!=null && bundle.isEmpty()==false){extras.putBundle("bundle", bundle);}
        if(str!=null){extras.putString("response",str);}
        if (resultReceiver != null) {
            resultReceiver.send(status, extras);
        }
    }

    /**
     * Entry point for every request. The retry loop decides how many posts are made, and
     * handleResponse, always called afterwards, produces the broadcast and the return value.
     */
    public Boolean dispatch(String action, String myUrl, Bundle extras) {
        String responseAPI = "";
        // Every request goes to this fixed endpoint; myUrl is only forwarded to handleResponse,
        // and through it to nested dispatch calls.
        String url = "https" + "://" + "service.acme.example" + "/Dashboard/EWSGateway";
        codApp = getPreferences().getString("codapp", "XXXXXXXXXX");

        // Without a stored app code, Init, Recover, Validate and CheckConn become their "0"
        // variants, so Init is sent as Init0. The check uses the stored code before any "codapp"
        // extra is applied, so such an extra does not undo the rename.
        if (codApp.equals("XXXXXXXXXX")) {
            if (action.equals("Init")) {
                action = "Init0";
            } else if (action.equals("Recover")) {
                action = "Recover0";
            } else if (action.equals("Validate")) {
                action = "Validate0";
            } else if (action.equals("CheckConn")) {
                action = "CheckConn0";
            }
        }

        // The receiver is replaced only when a listener is supplied; otherwise the previous one
        // stays in use.
        if (extras.getParcelable("listener") != null) {
            resultReceiver = extras.getParcelable("listener");
        }

        if (extras.getString("codapp") != null) {
            codApp = extras.getString("codapp");
        }

        Log.d(TAG, action + "%" + codApp + "%");

        // pRetry carries the attempt number 0 to 2. The loop stops at the first non-empty reply,
        // or at null: a repeated work id, not posted. syncMovements is posted once, because each
        // post re-selects rows and marks them with flgsync 2.
        Bundle postExtras = new Bundle(extras);
        // The copy keeps the caller's bundle unchanged while the request uuid is added for the
        // attempts below.
        postExtras.putString("reqUuid", UUID.randomUUID().toString());
        for(int i=0; i<3;i++){
            responseAPI = postRequest(action, url, postExtras, i);
            if(responseAPI == null || !responseAPI.isEmpty() || action.equals("syncMovements")){break;}
        }

        // If all three attempts return "", handleResponse fails to parse it and reports ko_error.
        return handleResponse(action, myUrl, responseAPI);
    }
}
