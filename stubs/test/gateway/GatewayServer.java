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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
            }
            else if (known.optString("uuid").isEmpty())
            {
                known.put("uuid", row.optString("uuid")); // the app names a row the gateway made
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
            // No uuid: the app gives one to a row the gateway made when it sends the row back.
            row.put("serial", String.format(Locale.US, "S%07d", nextSerial++))
                    .put("datamov", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now))
                    .put("oramov", new SimpleDateFormat("HHmmss", Locale.US).format(now))
                    .put("caumov", caumov)
                    .put("impacc", credit)
                    .put("impadd", debit)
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
}
