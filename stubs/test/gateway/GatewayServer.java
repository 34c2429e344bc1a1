/*
 * Stand-in for the operator's gateway (the server behind ServerSync's EWSGateway URL), which
 * cannot be had here. It is written from ServerSync's requests and its handling of the replies:
 * form fields in (pTipAction and the rest), a JSON envelope out (Result, Parameters, Movimenti,
 * Login, ...). It keeps its state in memory and answers from it: accounts by e-mail, their
 * devices and ledgers of movements with server serials, and the codes that a real gateway would
 * send by mail, which are written to this server's log instead.
 *
 * Run by itself:  mvn -q test-compile exec:exec@gateway [-Dgateway.port=N]   (prints the port it listens on)
 * Point the app at it with the system property fentetro.gateway=http://127.0.0.1:<port>.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import unnamed.CryptoUtils;

public class GatewayServer
{
    /** The operator's app code, handed to each device with its first movements. */
    public static final String APP_CODE = "FENTETRO01";

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** The operator's settings, sent as Parameters; a run may change them before the app asks. */
    public final Map<String, Object> parameters = new LinkedHashMap<>();

    private final Map<String, Account> accounts = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private int nextUserId = 1000;
    private int nextSerial = 1;

    static class Account
    {
        String userId;
        String email;
        final Map<String, String> profile = new HashMap<>();
        final Map<String, Device> devices = new LinkedHashMap<>();
        /** device id of the pending code, the code, and the devices whose credit it moves */
        String codeDevice;
        String code;
        String[] codeFrom = new String[0];
    }

    static class Device
    {
        String deviceId;
        String lastSeen = "";
        final List<JSONObject> ledger = new ArrayList<>();
        /** serials of ledger rows the device has not received yet */
        final List<String> undelivered = new ArrayList<>();
    }

    public GatewayServer()
    {
        parameters.put("04", 0);   // type
        parameters.put("06", 0);   // mode
        parameters.put("07", 100); // maxcredit
        parameters.put("08", 1);   // maxgg
        parameters.put("09", "€");
        parameters.put("11", 5);
        parameters.put("12", 10);
        parameters.put("13", 8);   // maxsyncro
        parameters.put("19", "www.acme.example");
        parameters.put("21", "Acme Vending");
        parameters.put("22", "Acme Vending S.r.l.");
        parameters.put("24", 2);   // decimali
        parameters.put("25", "[{\"fee\":0.50,\"amount\":5},{\"fee\":0,\"amount\":10},{\"fee\":0,\"amount\":20}]");
        parameters.put("34", 0);   // online
        parameters.put("40", 60);  // connTimeout, seconds
        parameters.put("41", "00"); // theme
        parameters.put("42", 0);   // compact
        parameters.put("43", 0);   // movsync
        parameters.put("60", "[{\"code\":\"G1\",\"description\":\"Prodotto non erogato\",\"category\":\"\"},"
                + "{\"code\":\"G2\",\"description\":\"Credito non accreditato\",\"category\":\"\"},"
                + "{\"code\":\"A1\",\"description\":\"App: pagamento non riuscito\",\"category\":\"APP\"}]"); // causal
    }

    public static void main(String[] args) throws IOException
    {
        GatewayServer gateway = new GatewayServer();
        int port = gateway.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Gateway stand-in listening on http://127.0.0.1:" + port);
    }

    /** Listens on 127.0.0.1 at port (0: a free one); returns the port. */
    public synchronized int start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/hosted", this::hosted);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop()
    {
        server.stop(0);
    }

    /** What the gateway would have sent by mail or SMS, oldest first. */
    public synchronized List<String> log()
    {
        return new ArrayList<>(log);
    }

    /** The code last sent to this e-mail address, or null. */
    public synchronized String codeFor(String email)
    {
        Account account = accounts.get(email.toLowerCase(Locale.ROOT));
        return account == null ? null : account.code;
    }

    /** The credit of one device of an account, as the gateway's ledger has it. */
    public synchronized double creditOf(String email, String deviceId)
    {
        Account account = accounts.get(email.toLowerCase(Locale.ROOT));
        Device device = account == null ? null : account.devices.get(deviceId);
        return device == null ? 0 : credit(device);
    }

    /** The ledger rows of one device, oldest first. */
    public synchronized List<JSONObject> ledgerOf(String email, String deviceId)
    {
        Account account = accounts.get(email.toLowerCase(Locale.ROOT));
        Device device = account == null ? null : account.devices.get(deviceId);
        return device == null ? new ArrayList<JSONObject>() : new ArrayList<>(device.ledger);
    }

    /**
     * Books a movement on a device's ledger (e.g. a top-up paid elsewhere), to be delivered with
     * the device's next sync. Returns the row.
     */
    public synchronized JSONObject book(String email, String deviceId, String caumov, double credit, double debit, String nota)
    {
        Device device = accounts.get(email.toLowerCase(Locale.ROOT)).devices.get(deviceId);
        JSONObject row = newRow(caumov, credit, debit, nota);
        device.ledger.add(row);
        device.undelivered.add(row.optString("serial"));
        return row;
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String reply;
        try
        {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            synchronized (this)
            {
                reply = answer(form).toString();
            }
        }
        catch (JSONException | RuntimeException e)
        {
            reply = envelope("", "KO", "Errore: " + e.getMessage()).toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    /** One request: the reply to the action named by pTipAction (a test may post as another phone). */
    public JSONObject answer(Map<String, String> form) throws JSONException
    {
        String action = value(form, "pTipAction");
        String email = value(form, "txtLogin").trim().toLowerCase(Locale.ROOT);
        String deviceId = value(form, "txtDevice");
        Account account = accounts.get(email);

        switch (action)
        {
            case "CheckConn":
            case "CheckConn0":
                return checkConn(action, email, account);
            case "Init":
            case "Init0":
            case "Init1":
                return init(action, email, deviceId, account, form);
            case "Recover":
            case "Recover0":
                if (account == null)
                {
                    return envelope(action, "KO", "Utente sconosciuto");
                }
                sendCode(account, deviceId, split(value(form, "txtDeviceSel")));
                return envelope(action, "OK", "Codice inviato a " + account.email);
            case "Validate":
            case "Validate0":
                return validate(action, deviceId, account, form);
            case "Ingredients":
            {
                // The product sheets are the operator's public data: no user is asked for.
                JSONArray sheets = new JSONArray();
                for (String[] product : products)
                {
                    if (product[0].equals(kindOf(value(form, "machine"))))
                    {
                        sheets.put(new JSONObject().put("descrizione", product[1]).put("htmltxt", product[2]));
                    }
                }
                return envelope(action, "OK", "").put("Ingredients", new JSONObject().put("Record", sheets));
            }
        }

        Device device = account == null ? null : account.devices.get(deviceId);
        if (device == null || !account.userId.equals(value(form, "pUserId")))
        {
            return envelope(action, "KO", "Dispositivo non attivato");
        }
        device.lastSeen = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

        switch (action)
        {
            case "syncMovements":
            {
                JSONArray echo = store(device, value(form, "pData"));
                JSONObject reply = envelope(action, "OK", "");
                for (JSONObject row : takeUndelivered(device))
                {
                    echo.put(row);
                }
                reply.put("Parameters", parameters(account));
                reply.put("Movimenti", records(echo));
                return reply;
            }
            case "SyncroOut":
            case "SyncroInOk":
                store(device, value(form, "pData"));
                return envelope(action, "OK", "");
            case "SyncroInKo":
                return envelope(action, "OK", "");
            case "SyncroIn":
            {
                JSONObject reply = envelope(action, "OK", "");
                reply.put("Parameters", parameters(account));
                reply.put("Movimenti", records(new JSONArray(takeUndelivered(device))));
                return reply;
            }
            case "changeDeviceId":
            {
                String newId = value(form, "txtDeviceNew");
                account.devices.remove(deviceId);
                device.deviceId = newId;
                account.devices.put(newId, device);
                device.undelivered.clear();
                JSONObject reply = envelope(action, "OK", "");
                reply.put("Movimenti", records(new JSONArray(device.ledger)));
                return reply;
            }
            case "getClientToken":
                return envelope(action, "OK", "").put("Paypal", new JSONObject().put("token", "ct_" + UUID.randomUUID()));
            case "checkOut":
            {
                String token = value(form, "txtToken");
                return charge(action, account, device, value(form, "txtAmount"), token.isEmpty() ? value(form, "txtNonce") : token, "braintree", token.isEmpty() && "1".equals(value(form, "txtSave")));
            }
            case "setefiTokenCheckout":
                return charge(action, account, device, value(form, "txtAmount"), value(form, "txtToken"), "setefi", false);
            case "getVault":
                return envelope(action, "OK", "").put("Paypal", new JSONObject().put("vault", new JSONArray(vault(account))));
            case "deleteVault":
                return vault(account).remove(method(account, value(form, "txtToken")))
                        ? envelope(action, "OK", "Metodo di pagamento eliminato") : envelope(action, "KO", "Metodo di pagamento sconosciuto");
            case "getAdyenToken":
            {
                adyenSessions.put(value(form, "uuid"), value(form, "txtAmount"));
                JSONObject card = new JSONObject().put("type", "scheme").put("name", "Carta").put("brands", new JSONArray().put("visa").put("mc"));
                return envelope(action, "OK", "").put("Adyen", new JSONObject()
                        .put("paylist", new JSONObject().put("paymentMethods", new JSONArray().put(card))).put("publickey", ADYEN_KEY));
            }
            case "CheckoutAdyen":
            {
                String amount = adyenSessions.remove(value(form, "uuid"));
                String card = new JSONObject(value(form, "txtNonce")).getJSONObject("paymentMethod").optString("encryptedCardNumber");
                if (amount == null || !accepted.contains(card))
                {
                    return envelope(action, "OK", "").put("Adyen", new JSONObject().put("resultCode", "Refused"));
                }
                return topUp(envelope(action, "OK", ""), device, amount, "adyen").put("Adyen", new JSONObject().put("resultCode", "Authorised"));
            }
            case "setefiInitialize":
            case "paygateInitialize":
            case "paygateTokenCheckout":
            case "satispayInitialize":
                return initialize(action, account, deviceId, form);
            case "getPrivacy":
            case "getGuide":
            {
                JSONObject reply = envelope(action, "OK", "").put("Documents", documents(account));
                if (action.equals("getGuide"))
                {
                    reply.put("Guide", new JSONObject().put("GuideResult", guide));
                }
                return reply;
            }
            case "putPrivacy":
            {
                JSONObject consent = new JSONObject().put("version", termsVersion);
                for (String field : new String[]{"CheckCondVen", "CheckT1", "CheckT2", "CheckT3"})
                {
                    consent.put(field, value(form, field));
                }
                consents.put(account.userId, consent);
                return envelope(action, "OK", "Consensi registrati");
            }
            case "getOnlineCredit":
            {
                // in online mode the credit is the ledger's, encrypted as the app decrypts it
                JSONObject reply = envelope(action, "OK", "");
                reply.put("Credit", new JSONObject().put("credit", CryptoUtils.encrypt(String.format(Locale.US, "%.2f", credit(device)), "RESPONSE_KEY_PLACEHOLDER")));
                return reply;
            }
            case "putOnlineTransaction":
                store(device, value(form, "pData"));
                return envelope(action, "OK", "");
            default:
                return envelope(action, "KO", "Azione non gestita: " + action);
        }
    }

    private JSONObject checkConn(String action, String email, Account account) throws JSONException
    {
        JSONObject reply = envelope(action, "OK", "");
        JSONObject login = new JSONObject();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
        {
            login.put("loginStatus", 0);
        }
        else if (account == null || account.devices.isEmpty())
        {
            login.put("loginStatus", 1);
        }
        else
        {
            login.put("loginStatus", 2);
            JSONArray devices = new JSONArray();
            for (Device device : account.devices.values())
            {
                devices.put(new JSONObject()
                        .put("deviceId", device.deviceId)
                        .put("deviceDescription", "Telefono " + device.deviceId)
                        .put("deviceCompanyName", parameters.get("21"))
                        .put("deviceCompanyLogo", "")
                        .put("deviceCompanyUrl", parameters.get("19"))
                        .put("deviceAppCode", APP_CODE)
                        .put("deviceUserCredit", String.format(Locale.US, "%.2f", credit(device)))
                        .put("deviceCurrencySym", parameters.get("09"))
                        .put("deviceLastSeen", device.lastSeen.isEmpty() ? "00000000" : device.lastSeen));
            }
            login.put("Devices", devices);
        }
        reply.put("Login", login);
        reply.put("Documents", new JSONObject()
                .put("condvend", "<html><body><h1>Condizioni di vendita</h1><p>Il credito caricato si spende ai distributori "
                        + parameters.get("21") + ".</p></body></html>")
                .put("t1", "Acconsento a ricevere comunicazioni commerciali")
                .put("t2", "")
                .put("t3", "")
                .put("tx", 0));
        reply.put("Performances", new JSONObject().put("serverTimeUtc", String.valueOf(System.currentTimeMillis() / 1000)));
        return reply;
    }

    private JSONObject init(String action, String email, String deviceId, Account account, Map<String, String> form) throws JSONException
    {
        if (account == null)
        {
            if (value(form, "txtName").isEmpty() || value(form, "txtSurname").isEmpty())
            {
                return envelope(action, "KO", "Nome e cognome sono obbligatori");
            }
            account = new Account();
            account.userId = String.valueOf(nextUserId++);
            account.email = email;
            accounts.put(email, account);
        }
        for (String field : new String[]{"txtName", "txtSurname", "txtAddress", "txtCivicNum", "txtCap", "txtCity", "txtNation", "Sex", "bornDate", "txtPhone", "txtCell"})
        {
            if (form.containsKey(field))
            {
                account.profile.put(field, form.get(field));
            }
        }
        if (action.equals("Init0") || !account.devices.containsKey(deviceId))
        {
            sendCode(account, deviceId, new String[0]);
            return envelope(action, "OK", "Codice di attivazione inviato a " + account.email);
        }
        return envelope(action, "OK", "Dati aggiornati");
    }

    private JSONObject validate(String action, String deviceId, Account account, Map<String, String> form) throws JSONException
    {
        String code = value(form, "validate").trim().toUpperCase(Locale.ROOT);
        if (account == null || account.code == null || !account.code.equals(code) || !deviceId.equals(account.codeDevice))
        {
            return envelope(action, "KO", "Codice non valido");
        }
        account.code = null;
        Device device = account.devices.get(deviceId);
        if (device == null)
        {
            device = new Device();
            device.deviceId = deviceId;
            account.devices.put(deviceId, device);
            device.ledger.add(newRow("AT", 0, 0, "Attivazione"));
            device.ledger.get(0).put("flgsys", 1);
        }
        // The credit of each chosen old device moves onto this one.
        for (String fromId : account.codeFrom)
        {
            Device from = account.devices.get(fromId);
            if (from == null || from == device)
            {
                continue;
            }
            double credit = credit(from);
            if (credit != 0)
            {
                from.ledger.add(newRow("TR", 0, credit, "Trasferito a " + deviceId));
                device.ledger.add(newRow("TR", credit, 0, "Trasferito da " + fromId));
            }
            account.devices.remove(fromId);
        }
        device.undelivered.clear();
        JSONObject reply = envelope(action, "OK", "Attivazione completata");
        reply.put("Parameters", parameters(account));
        reply.put("Movimenti", records(new JSONArray(device.ledger)));
        return reply;
    }

    private void sendCode(Account account, String deviceId, String[] from)
    {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 5; i++)
        {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        account.code = code.toString();
        account.codeDevice = deviceId;
        account.codeFrom = from;
        String line = "code for " + account.email + " (device " + deviceId + "): " + account.code;
        log.add(line);
        System.out.println("[gateway] " + line);
    }

    /** Stores the rows of a pData batch and returns them as stored, each with its serial. */
    private JSONArray store(Device device, String pData) throws JSONException
    {
        JSONArray stored = new JSONArray();
        if (pData.isEmpty())
        {
            return stored;
        }
        JSONArray rows = new JSONObject(pData).getJSONObject("Movimenti").getJSONArray("Record");
        for (int i = 0; i < rows.length(); i++)
        {
            JSONObject row = rows.getJSONObject(i);
            JSONObject known = find(device, row.optString("serial"), row.optString("uuid"));
            if (known == null)
            {
                if (!row.has("datamov"))
                {
                    continue; // the short form only acknowledges a row the gateway sent
                }
                known = new JSONObject(row.toString());
                known.remove("id");
                known.put("serial", String.format(Locale.US, "S%07d", nextSerial++));
                if (known.optString("uuid").isEmpty())
                {
                    known.put("uuid", UUID.randomUUID().toString());
                }
                device.ledger.add(known);
                replyTo(device, known);
            }
            else if (known.optString("uuid").isEmpty())
            {
                known.put("uuid", row.optString("uuid")); // the app names a row the gateway made
            }
            if (row.has("flgread"))
            {
                known.put("flgread", row.getInt("flgread")); // what the user has read stays read
            }
            device.undelivered.remove(known.optString("serial"));
            stored.put(known);
        }
        return stored;
    }

    private JSONObject find(Device device, String serial, String uuid)
    {
        for (JSONObject row : device.ledger)
        {
            if ((!serial.isEmpty() && serial.equals(row.optString("serial"))) || (!uuid.isEmpty() && uuid.equals(row.optString("uuid"))))
            {
                return row;
            }
        }
        return null;
    }

    private List<JSONObject> takeUndelivered(Device device)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : device.ledger)
        {
            if (device.undelivered.contains(row.optString("serial")))
            {
                rows.add(row);
            }
        }
        device.undelivered.clear();
        return rows;
    }

    private JSONObject newRow(String caumov, double credit, double debit, String nota)
    {
        Date now = new Date();
        JSONObject row = new JSONObject();
        try
        {
            // No uuid: the app gives one to a row the gateway made when it sends the row back. The gross
            // amounts (lrdacc, lrdadd) are the net ones: the stand-in applies no discount.
            row.put("serial", String.format(Locale.US, "S%07d", nextSerial++))
                    .put("datamov", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now))
                    .put("oramov", new SimpleDateFormat("HHmmss", Locale.US).format(now))
                    .put("caumov", caumov)
                    .put("impacc", credit)
                    .put("impadd", debit)
                    .put("lrdacc", credit)
                    .put("lrdadd", debit)
                    .put("nota", nota)
                    .put("flgshow", 0);
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
        return row;
    }

    private static double credit(Device device)
    {
        double credit = 0;
        for (JSONObject row : device.ledger)
        {
            if (row.optInt("flgprov", 0) == 0)
            {
                credit += row.optDouble("impacc", 0) - row.optDouble("impadd", 0);
            }
        }
        return Math.round(credit * 100) / 100.0;
    }

    private JSONObject parameters(Account account) throws JSONException
    {
        JSONObject params = new JSONObject();
        params.put("01", Integer.parseInt(account.userId));
        for (Map.Entry<String, Object> entry : parameters.entrySet())
        {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    private static JSONObject records(JSONArray rows) throws JSONException
    {
        for (int i = 0; i < rows.length(); i++)
        {
            rows.getJSONObject(i).put("codapp", APP_CODE);
        }
        return new JSONObject().put("Count", rows.length()).put("Record", rows);
    }

    private static JSONObject envelope(String action, String status, String message)
    {
        try
        {
            return new JSONObject().put("Result", new JSONObject().put("Status", status).put("Message", message).put("Action", action));
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String[] split(String list)
    {
        return list.isEmpty() ? new String[0] : list.split(",");
    }

    private static String value(Map<String, String> form, String key)
    {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> parseForm(String body) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // Payments. The providers' own screens and servers are not rebuilt: what a provider
    // accepts is what a test puts in accepted (a nonce, a saved method's token, a card), and a
    // hosted page or the Satispay app is paid only by a test's call to pay(paymentId).

    /** Nonces, saved-method tokens and cards that the payment providers accept; the rest are declined. */
    public final Set<String> accepted = new HashSet<>();

    private final Map<String, List<JSONObject>> vaults = new HashMap<>();
    private final Map<String, String> adyenSessions = new HashMap<>();
    private final Map<String, Map<String, String>> hostedPayments = new LinkedHashMap<>();
    // The provider's card encryption key, in the form the drop-in's card configuration checks: the public
    // exponent and the modulus of an RSA key made for this run, in upper-case hex ("10001|" and 512 digits).
    private static final String ADYEN_KEY = rsaPublicKey();

    private static String rsaPublicKey()
    {
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
            return key.getPublicExponent().toString(16).toUpperCase(Locale.ROOT) + "|" + key.getModulus().toString(16).toUpperCase(Locale.ROOT);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Saves a payment method for an account, as a provider's vault would; returns its token. */
    public synchronized String saveMethod(String email, String gw, String name, String number)
    {
        String token = "tok_" + UUID.randomUUID().toString().substring(0, 8);
        try
        {
            vault(accounts.get(email.toLowerCase(Locale.ROOT))).add(new JSONObject().put("token", token).put("gw", gw)
                    .put("name", name).put("number", number).put("expire", "1230").put("url", ""));
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
        return token;
    }

    /** The profile fields (txtName, txtCity, ...) an account's last Init sent. */
    public synchronized Map<String, String> profileOf(String email)
    {
        return new HashMap<>(accounts.get(email.toLowerCase(Locale.ROOT)).profile);
    }

    /** The ids of the hosted-page and Satispay payments begun, oldest first. */
    public synchronized List<String> hostedPayments()
    {
        return new ArrayList<>(hostedPayments.keySet());
    }

    /**
     * The shopper pays a begun payment on the provider's page or app: its top-up is booked, to be
     * delivered with the device's next sync. False when the payment is unknown or already paid.
     */
    public synchronized boolean pay(String paymentId)
    {
        Map<String, String> payment = hostedPayments.get(paymentId);
        if (payment == null || payment.containsKey("paid"))
        {
            return false;
        }
        Account account = accounts.get(payment.get("email"));
        Device device = account.devices.get(payment.get("device"));
        JSONObject row = newRow("RC", Double.parseDouble(payment.get("amount")), 0, "Ricarica " + payment.get("gw"));
        device.ledger.add(row);
        device.undelivered.add(row.optString("serial"));
        if ("1".equals(payment.get("save")))
        {
            saveMethod(account.email, payment.get("gw"), "Carta", "**** " + paymentId.substring(paymentId.length() - 4));
        }
        payment.put("paid", row.optString("serial"));
        return true;
    }

    private List<JSONObject> vault(Account account)
    {
        if (!vaults.containsKey(account.email))
        {
            vaults.put(account.email, new ArrayList<JSONObject>());
        }
        return vaults.get(account.email);
    }

    private JSONObject method(Account account, String token)
    {
        for (JSONObject method : vault(account))
        {
            if (method.optString("token").equals(token))
            {
                return method;
            }
        }
        return null;
    }

    /** A payment the provider settles at once: paid when it accepts the nonce or token. */
    private JSONObject charge(String action, Account account, Device device, String amount, String payer, String gw, boolean save) throws JSONException
    {
        if (!accepted.contains(payer) || (payer.startsWith("tok_") && method(account, payer) == null))
        {
            return envelope(action, "KO", "Pagamento rifiutato");
        }
        if (save)
        {
            saveMethod(account.email, gw, "Carta", "**** " + payer.substring(Math.max(0, payer.length() - 4)));
        }
        return topUp(envelope(action, "OK", "Ricarica effettuata"), device, amount, gw);
    }

    /**
     * Books a paid top-up and returns it in the reply. The app imports it from the reply only when
     * movsync and type are 0; otherwise it stays undelivered for the next sync.
     */
    private JSONObject topUp(JSONObject reply, Device device, String amount, String gw) throws JSONException
    {
        JSONObject row = newRow("RC", Double.parseDouble(amount), 0, "Ricarica " + gw).put("idpaypal", gw + "_" + UUID.randomUUID());
        device.ledger.add(row);
        if (!"0".equals(String.valueOf(parameters.get("43"))) || !"0".equals(String.valueOf(parameters.get("04"))))
        {
            device.undelivered.add(row.optString("serial"));
        }
        return reply.put("Movimenti", records(new JSONArray().put(new JSONObject(row.toString()))));
    }

    /** Begins a payment on a hosted page (Setefi, Paygate) or in the Satispay app. */
    private JSONObject initialize(String action, Account account, String deviceId, Map<String, String> form) throws JSONException
    {
        String gw = action.startsWith("paygate") ? "paygate" : action.startsWith("setefi") ? "setefi" : "satispay";
        String token = value(form, "txtToken");
        if (!token.isEmpty() && method(account, token) == null)
        {
            return envelope(action, "KO", "Metodo di pagamento sconosciuto");
        }
        String id = String.format(Locale.US, "%s%06d", gw.substring(0, 2).toUpperCase(Locale.ROOT), hostedPayments.size() + 1);
        Map<String, String> payment = new HashMap<>();
        payment.put("email", account.email);
        payment.put("device", deviceId);
        payment.put("gw", gw);
        payment.put("amount", value(form, "txtAmount"));
        payment.put("save", value(form, "txtSave"));
        payment.put("checksum", UUID.randomUUID().toString().replace("-", ""));
        hostedPayments.put(id, payment);
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/hosted";
        JSONObject reply = envelope(action, "OK", "");
        if (gw.equals("setefi"))
        {
            return reply.put("Setefi", new JSONObject().put("hostedpageurl", page).put("paymentid", id));
        }
        if (gw.equals("satispay"))
        {
            return reply.put("Satispay", new JSONObject().put("paymentid", id));
        }
        JSONArray params = new JSONArray();
        String[][] fields = {{"PAYGATE_ID", APP_CODE}, {"PAY_REQUEST_ID", id}, {"REFERENCE", account.userId}, {"CHECKSUM", payment.get("checksum")}};
        for (String[] field : fields)
        {
            params.put(new JSONObject().put("ns2:key", field[0]).put("ns2:value", field[1]).toString());
        }
        return reply.put("paygate", new JSONObject().put("paymentid", id).put("params", params).put("hostedpageurl", page));
    }

    /**
     * The hosted payment page: Setefi's is opened with ?paymentid=, Paygate's is posted the form
     * fields PAY_REQUEST_ID and CHECKSUM. It shows the payment's amount and whether it is paid.
     */
    private void hosted(HttpExchange exchange) throws IOException
    {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()) + "&" + (query == null ? "" : query));
        String id = form.containsKey("PAY_REQUEST_ID") ? form.get("PAY_REQUEST_ID") : value(form, "paymentid");
        String html;
        synchronized (this)
        {
            Map<String, String> payment = hostedPayments.get(id);
            if (payment == null || (form.containsKey("PAY_REQUEST_ID") && !payment.get("checksum").equals(form.get("CHECKSUM"))))
            {
                html = "<html><body><h1>Pagamento sconosciuto</h1></body></html>";
            }
            else
            {
                html = "<html><body><h1>" + payment.get("gw") + " " + id + "</h1><p>Importo: " + payment.get("amount") + " " + parameters.get("09")
                        + "</p><p>" + (payment.containsKey("paid") ? "Pagato" : "Da pagare") + "</p></body></html>";
            }
        }
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    /** The operator's terms of sale (Documents.condvend) and consent texts (t1..t3); its guide page ("": none). */
    public String terms = "<html><body><h1>Condizioni di vendita</h1><p>Il credito caricato nell'app si spende ai distributori "
            + "del gestore e non scade. Ogni ricarica e ogni acquisto diventano un movimento registrato sul telefono e presso il "
            + "gestore, che lo conserva per dieci anni.</p><p>Il gestore tratta i dati personali solo per il servizio.</p></body></html>";
    public final String[] consentTexts = {"Acconsento a ricevere comunicazioni commerciali", "", ""};
    public String guide = "";
    private int termsVersion = 1;
    /** Per user id: the consents last sent with putPrivacy and the version of the terms they answered. */
    private final Map<String, JSONObject> consents = new HashMap<>();

    /** Product sheets: kind of machine (the letter third from the end of its name), product, ingredients (HTML). */
    public final List<String[]> products = new ArrayList<>(Arrays.asList(
            new String[]{"A", "Patatine classiche", "Patate, olio di girasole, sale."},
            new String[]{"B", "Caff\u00e8 espresso", "Caff\u00e8 tostato macinato, acqua."},
            new String[]{"B", "Cappuccino", "Latte scremato in polvere, caff\u00e8 solubile, zucchero. <b>Contiene latte.</b>"},
            new String[]{"C", "Acqua naturale 50 cl", "Acqua minerale naturale."}));

    /** New terms: every user is asked again (tx 1) until the next putPrivacy. */
    public synchronized void publishTerms(String html)
    {
        terms = html;
        termsVersion++;
    }

    /** The consents a user last sent, or null. */
    public synchronized JSONObject consentsOf(String email)
    {
        return consents.get(accounts.get(email.toLowerCase(Locale.ROOT)).userId);
    }

    private JSONObject documents(Account account) throws JSONException
    {
        // A user who has not answered since signing up (where the terms are accepted) holds version 1.
        JSONObject consent = consents.get(account.userId);
        int answered = consent == null ? 1 : consent.getInt("version");
        return new JSONObject().put("condvend", terms).put("t1", consentTexts[0]).put("t2", consentTexts[1])
                .put("t3", consentTexts[2]).put("tx", answered < termsVersion ? 1 : 0);
    }

    /** The operator's answer to a chat message (a movement "V1" without amounts), queued for the device. */
    private void replyTo(Device device, JSONObject row) throws JSONException
    {
        if (!row.optString("caumov").equals("V1") || row.optDouble("impacc", 0) != 0 || row.optDouble("impadd", 0) != 0)
        {
            return;
        }
        JSONObject reply = newRow("V1", 0, 0, " (Grazie, abbiamo ricevuto il messaggio " + row.optString("serial") + ")");
        reply.put("html", new JSONArray().put(new JSONObject().put("serial", row.optString("serial")).put("nota", row.optString("nota"))).toString());
        device.ledger.add(reply);
        device.undelivered.add(reply.optString("serial"));
    }

    private static String kindOf(String machine)
    {
        return machine.length() < 3 ? "" : machine.substring(machine.length() - 3, machine.length() - 2);
    }
}
