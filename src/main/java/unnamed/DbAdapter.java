/*
 * Stores and queries movement records in the SQLite table da_mov through one shared adapter whose
 * database handle is reference-counted: initializeInstance stores the helper, and each
 * openDatabase call pairs with a closeDatabase call, so the first open fetches a writable database
 * and the last close releases it. Writes go through buildValues, which maps a Movement to column
 * values. Each stored row carries a checksum from CryptoUtils over the row id followed by the
 * movement's toString text, while incoming movements are checked against a checksum of the text
 * alone. Reads project the columns array and turn each row into a Movement with cursorToMovement,
 * which depends on that array's order.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every method reads the shared database field, so openDatabase must have run before any of them
 * is called; several read methods also test isOpen and return an empty result instead of querying
 * a closed handle.
 */
public class DbAdapter
{
    /**
     * Shared singleton. It is set once by initializeInstance and read through getInstance.
     */
    public static DbAdapter instance;

    /**
     * Helper passed to initializeInstance; openDatabase asks it for a writable database only when
     * the open count goes from zero to one.
     */
    public static DatabaseConfig databaseHelper;

    /**
     * Stays null until the first openDatabase call, and is closed when the open count drops back
     * to zero; all queries and writes use this one handle.
     */
    public SQLiteDatabase database;

    // Number of callers that currently hold the database open
    public int openCount;

    // Key used to sign and verify the checksum of each movement
    private static final String CHECKSUM_KEY = "CHECKSUM_KEY_PLACEHOLDER";

    /**
     * Projection used by every row query that feeds cursorToMovement. Its order fixes the indexes
     * that method reads, from _id at 0 to checksum at 46, so a column added or moved here must be
     * matched there and in buildValues.
     */
    public String[] columns = {"_id", "serial", "uuid", "idcoges", "datamov", "oramov", "caumov", "btname", "idmac", "itemnum", "impacc", "lrdacc", "impadd", "lrdadd", "nota", "html", "lat", "lon", "flgsync", "datasync", "flgshow", "flgread", "flgsys", "idtrans", "idpaypal", "feedbck", "dataini", "oraini", "datafin", "orafin", "flgprov", "codsco", "codpro", "promo", "sconto", "tipo", "codmac", "linea", "prlat", "prlon", "prrad", "prmin", "prmax", "prstep", "network", "dataUTC", "checksum"};

    /**
     * Throws until initializeInstance has been called once.
     */
    public static synchronized DbAdapter getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException(DbAdapter.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * Only the first call has any effect: later calls keep the existing instance and helper, even
     * when given a different config. Being synchronized on the class, it cannot interleave with
     * getInstance.
     */
    public static synchronized void initializeInstance(DatabaseConfig context)
    {
        if (instance == null)
        {
            instance = new DbAdapter();
            databaseHelper = context;
        }
    }

    /**
     * Decrements the shared count and closes the handle only when the count reaches zero. With two
     * callers open, the first close leaves the handle usable and the second closes it, so each
     * call must pair with an earlier openDatabase.
     */
    public synchronized void closeDatabase()
    {
        if(--openCount == 0)
            database.close();

        Log.d(TAG, "closeDatabase " + openCount);
    }

    public static final String TAG = "z24";

    /**
     * Maps each argument to the column of the same name. _id is left out, so an insert lets SQLite
     * assign the id and an update keeps the row's existing id. The checksum is written exactly as
     * passed, so a caller must set the final checksum before building values meant to be kept.
     */
    public final ContentValues buildValues(final String serial, final String uuid, final String idcoges, final String datamov, final String oramov, final String caumov, final String btname, final String idmac, final String itemnum, final double impacc, final double lrdacc, final double impadd, final double lrdadd, final String nota, final String html, final double lat, final double lon, final int flgsync, final String datasync, final int flgshow, final int flgread, final int flgsys, final String idtrans, final String idpaypal, final int feedbck, final String dataini, final String oraini, final String datafin, final String orafin, final int flgprov, final String codsco, final String codpro, final int promo, final double sconto, final String tipo, final String codmac, final String linea, final double prlat, final double prlon, final double prrad, final int prmin, final int prmax, final int prstep, final int network, final String dataUTC, final String checksum)
    {
        final ContentValues values = new ContentValues();
        values.put("serial", serial);
        values.put("uuid", uuid);
        values.put("idcoges", idcoges);
        values.put("datamov", datamov);
        values.put("oramov", oramov);
        values.put("caumov", caumov);
        values.put("btname", btname);
        values.put("idmac", idmac);
        values.put("itemnum", itemnum);
        values.put("impacc", impacc);
        values.put("lrdacc", lrdacc);
        values.put("impadd", impadd);
        values.put("lrdadd", lrdadd);
        values.put("nota", nota);
        values.put("html", html);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("flgsync", flgsync);
        values.put("datasync", datasync);
        values.put("flgshow", flgshow);
        values.put("flgread", flgread);
        values.put("flgsys", flgsys);
        values.put("idtrans", idtrans);
        values.put("idpaypal", idpaypal);
        values.put("feedbck", feedbck);
        values.put("dataini", dataini);
        values.put("oraini", oraini);
        values.put("datafin", datafin);
        values.put("orafin", orafin);
        values.put("flgprov", flgprov);
        values.put("codsco", codsco);
        values.put("codpro", codpro);
        values.put("promo", promo);
        values.put("sconto", sconto);
        values.put("tipo", tipo);
        values.put("codmac", codmac);
        values.put("linea", linea);
        values.put("prlat", prlat);
        values.put("prlon", prlon);
        values.put("prrad", prrad);
        values.put("prmin", prmin);
        values.put("prmax", prmax);
        values.put("prstep", prstep);
        values.put("network", network);
        values.put("dataUTC", dataUTC);
        values.put("checksum", checksum);

        return values;
    }

    /**
     * Stores a batch in one transaction, inserting new movements and updating those that match an
     * existing row by serial or uuid. The transaction is marked successful only while handling the
     * last item, so a checksum mismatch, a failed rewrite or an exception at any item rolls the
     * whole batch back and returns false. An empty list skips the loop, writes nothing and returns
     * true.
     */
    public boolean saveMovements(List<Movement> movements) {

        boolean success = false;

        Cursor cursor = null;

        // Begun before the loop so all items commit or roll back together; endTransaction in the
        // finally block ends it on every path, including the early returns inside the loop.
        database.beginTransaction();

        try
        {
            for (int i=0; i<movements.size(); i++)
            {
                Movement m = movements.get(i);
                String vv = m.toString();
                // The incoming checksum covers the movement text alone with no id prefix, unlike
                // the stored checksum that updateMovement recomputes.
                String hh = CryptoUtils.checksum(vv, CHECKSUM_KEY);

                // Reject the whole batch if a movement has been tampered with
                if(!m.getChecksum().equals(hh))
                    return false;

                // Built from the incoming movement before any lookup and used only by the insert
                // branch; an existing row is rewritten through updateMovement instead.
                final ContentValues values = buildValues(
                        m.getSerial(),
                        m.getUuid(),
                        m.getIdcoges(),
                        m.getDatamov(),
                        m.getOramov(),
                        m.getCaumov(),
                        m.getBtname(),
                        m.getIdmac(),
                        m.getItemnum(),
                        m.getImpacc(),
                        m.getLrdacc(),
                        m.getImpadd(),
                        m.getLrdadd(),
                        m.getNota(),
                        m.getHtml(),
                        m.getLat(),
                        m.getLon(),
                        m.getFlgsync(),
                        m.getDatasync(),
                        m.getFlgshow(),
                        m.getFlgread(),
                        m.getFlgsys(),
                        m.getIdtrans(),
                        m.getIdpaypal(),
                        m.getFeedbck(),
                        m.getDataini(),
                        m.getOraini(),
                        m.getDatafin(),
                        m.getOrafin(),
                        m.getFlgprov(),
                        m.getCodsco(),
                        m.getCodpro(),
                        m.getPromo(),
                        m.getSconto(),
                        m.getTipo(),
                        m.getCodmac(),
                        m.getLinea(),
                        m.getPrlat(),
                        m.getPrlon(),
                        m.getPrrad(),
                        m.getPrmin(),
                        m.getPrmax(),
                        m.getPrstep(),
                        m.getNetwork(),
                        m.getDataUTC(),
                        m.getChecksum()
                );

                String uuid = m.getUuid();

                // An empty uuid is swapped for a fixed constant before being bound, so the uuid
                // clause of the lookup does not match other rows whose uuid is also empty.
                if(m.getUuid().isEmpty())
                    uuid = "00000000-0000-0000-0000-000000000000";

                // Only logs; nothing stored depends on this check.
                if(m.getCaumov().equals("87") && m.getImpacc() == 0.0) {
                    Log.d("Storno accredito", m.getCaumov());
                }

                String[] arr = {m.getSerial(), uuid};

                // Matches a row by either key; when several rows match, only the first one
                // returned is used below.
                cursor = database.query("da_mov", columns, "serial = ? OR uuid = ?", arr, null, null, null);

                // With an empty serial the first query could match any row whose serial is also
                // empty, so when a uuid is present the lookup is repeated on uuid alone.
                if(m.getSerial().isEmpty() && !m.getUuid().isEmpty()) {
                    cursor.close();
                    cursor = database.query("da_mov", columns, "uuid = ?", new String[]{uuid}, null, null, null);
                }

                long id = 0;

                if (cursor.moveToFirst())
                {
                    // Existing row: take over its serial and id, then re-sign and update it
                    Movement oldM = cursorToMovement(cursor);

                    // Adopting the stored serial and id makes the rewrite target that row and
                    // keeps its serial even when the incoming serial was empty.
                    m.setSerial(oldM.getSerial());
                    m.setId(oldM.getId());

                    String v = m.toString();
                    // The key is the decimal id followed by the text, so for id 42 it is "42" then
                    // toString; updateMovement recomputes the same key and writes only when the
                    // two checksums agree.
                    String key = oldM.getId() + v;

                    String h = CryptoUtils.checksum(key, CHECKSUM_KEY);

                    m.setChecksum(h);

                    updateMovement(m);
                }
                else
                {
                    // The new row id is known only after this insert, so the row is first stored
                    // with the incoming checksum and then re-signed with that id and rewritten
                    // below.
                    id = database.insert("da_mov", null, values);

                    String v = m.toString();
                    String key = id + v;

                    String h = CryptoUtils.checksum(key, CHECKSUM_KEY);

                    m.setChecksum(h);

                    // Rebuilt after re-signing, so the rewrite keeps the incoming fields but now
                    // stores the id-bound checksum.
                    final ContentValues valuesUpdate = buildValues(
                            m.getSerial(),
                            m.getUuid(),
                            m.getIdcoges(),
                            m.getDatamov(),
                            m.getOramov(),
                            m.getCaumov(),
                            m.getBtname(),
                            m.getIdmac(),
                            m.getItemnum(),
                            m.getImpacc(),
                            m.getLrdacc(),
                            m.getImpadd(),
                            m.getLrdadd(),
                            m.getNota(),
                            m.getHtml(),
                            m.getLat(),
                            m.getLon(),
                            m.getFlgsync(),
                            m.getDatasync(),
                            m.getFlgshow(),
                            m.getFlgread(),
                            m.getFlgsys(),
                            m.getIdtrans(),
                            m.getIdpaypal(),
                            m.getFeedbck(),
                            m.getDataini(),
                            m.getOraini(),
                            m.getDatafin(),
                            m.getOrafin(),
                            m.getFlgprov(),
                            m.getCodsco(),
                            m.getCodpro(),
                            m.getPromo(),
                            m.getSconto(),
                            m.getTipo(),
                            m.getCodmac(),
                            m.getLinea(),
                            m.getPrlat(),
                            m.getPrlon(),
                            m.getPrrad(),
                            m.getPrmin(),
                            m.getPrmax(),
                            m.getPrstep(),
                            m.getNetwork(),
                            m.getDataUTC(),
                            m.getChecksum()
                    );

                    // A failed insert returns -1; no row has that id, so affected is 0 and the
                    // early return rolls the batch back.
                    int affected = database.update("da_mov", valuesUpdate, "_id=" + id, null);

                    if(affected <= 0)
                        return false;
                }

                cursor.close();

                // Any earlier failure has already left the method, so reaching this on the final
                // item means every item got through and the batch can commit.
                if(i == movements.size()-1)
                    database.setTransactionSuccessful();
            }

            success = true;
        }
        catch (Exception ex)
        {
            // Any exception, such as a null checksum in the comparison, is logged and leaves
            // success false, so the transaction ends without being marked successful and the batch
            // rolls back.
            Log.d("DbAdapter", "SimpleCrypto " + ex);
        }
        finally
        {
            // Closes a cursor left open by an early return or exception; on the normal path it was
            // already closed inside the loop.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            database.endTransaction();
        }

        return success;
    }

    /**
     * Inserts one movement after checking its checksum over the text alone, then re-signs it with
     * the new row id and rewrites the row, all in one transaction. Returns the new id, or 0 when
     * the checksum does not match, the rewrite changes no row, or an exception occurs; in each of
     * those cases the transaction is not marked successful, so nothing is kept.
     */
    public synchronized long insertMovement(Movement m)
    {
        long id = 0;

        database.beginTransaction();

        try
        {
            String v = m.toString();
            String hh = CryptoUtils.checksum(v, CHECKSUM_KEY);

            if (m.getChecksum().equals(hh))
            {
                final ContentValues values = buildValues(
                        m.getSerial(),
                        m.getUuid(),
                        m.getIdcoges(),
                        m.getDatamov(),
                        m.getOramov(),
                        m.getCaumov(),
                        m.getBtname(),
                        m.getIdmac(),
                        m.getItemnum(),
                        m.getImpacc(),
                        m.getLrdacc(),
                        m.getImpadd(),
                        m.getLrdadd(),
                        m.getNota(),
                        m.getHtml(),
                        m.getLat(),
                        m.getLon(),
                        m.getFlgsync(),
                        m.getDatasync(),
                        m.getFlgshow(),
                        m.getFlgread(),
                        m.getFlgsys(),
                        m.getIdtrans(),
                        m.getIdpaypal(),
                        m.getFeedbck(),
                        m.getDataini(),
                        m.getOraini(),
                        m.getDatafin(),
                        m.getOrafin(),
                        m.getFlgprov(),
                        m.getCodsco(),
                        m.getCodpro(),
                        m.getPromo(),
                        m.getSconto(),
                        m.getTipo(),
                        m.getCodmac(),
                        m.getLinea(),
                        m.getPrlat(),
                        m.getPrlon(),
                        m.getPrrad(),
                        m.getPrmin(),
                        m.getPrmax(),
                        m.getPrstep(),
                        m.getNetwork(),
                        m.getDataUTC(),
                        m.getChecksum()
                );

                // Insert returns -1 on failure; the rewrite below then matches no row, so id is
                // reset to 0 instead of -1 being returned.
                id = database.insert("da_mov", null, values);

                // The stored checksum also covers the row id assigned by the insert
                String v1 = m.toString();
                String key = id + v1;

                String h = CryptoUtils.checksum(key, CHECKSUM_KEY);

                // Sets the checksum on the caller's own Movement, so after the call it holds the
                // id-bound checksum that updateMovement expects.
                m.setChecksum(h);

                final ContentValues valuesUpdate = buildValues(
                        m.getSerial(),
                        m.getUuid(),
                        m.getIdcoges(),
                        m.getDatamov(),
                        m.getOramov(),
                        m.getCaumov(),
                        m.getBtname(),
                        m.getIdmac(),
                        m.getItemnum(),
                        m.getImpacc(),
                        m.getLrdacc(),
                        m.getImpadd(),
                        m.getLrdadd(),
                        m.getNota(),
                        m.getHtml(),
                        m.getLat(),
                        m.getLon(),
                        m.getFlgsync(),
                        m.getDatasync(),
                        m.getFlgshow(),
                        m.getFlgread(),
                        m.getFlgsys(),
                        m.getIdtrans(),
                        m.getIdpaypal(),
                        m.getFeedbck(),
                        m.getDataini(),
                        m.getOraini(),
                        m.getDatafin(),
                        m.getOrafin(),
                        m.getFlgprov(),
                        m.getCodsco(),
                        m.getCodpro(),
                        m.getPromo(),
                        m.getSconto(),
                        m.getTipo(),
                        m.getCodmac(),
                        m.getLinea(),
                        m.getPrlat(),
                        m.getPrlon(),
                        m.getPrrad(),
                        m.getPrmin(),
                        m.getPrmax(),
                        m.getPrstep(),
                        m.getNetwork(),
                        m.getDataUTC(),
                        m.getChecksum()
                );

                int affected = database.update("da_mov", valuesUpdate, "_id = " + id, null);

                // The transaction commits only when the rewrite touched the new row; otherwise the
                // insert is rolled back together with it.
                if (affected > 0)
                    database.setTransactionSuccessful();
                else
                    id = 0;
            }
        }
        catch (Exception ex)
        {
            Log.d("DbAdapter", "SimpleCrypto " + ex);
            id = 0;
        }
        finally
        {
            database.endTransaction();
        }

        return id;
    }

    /**
     * Reads the row at the cursor's current position by column index without moving the cursor, so
     * the cursor must use the columns projection and be positioned on a row. Indexes follow that
     * array: 0 is _id, 10 is impacc and 46 is checksum.
     */
    public final Movement cursorToMovement(Cursor cursor)
    {
        Movement m = new Movement();

        m.setId(cursor.getLong(0));
        m.setSerial(cursor.getString(1));
        m.setUuid(cursor.getString(2));
        m.setIdcoges(cursor.getString(3));
        m.setDatamov(cursor.getString(4));
        m.setOramov(cursor.getString(5));
        m.setCaumov(cursor.getString(6));
        m.setBtname(cursor.getString(7));
        m.setIdmac(cursor.getString(8));
        m.setItemnum(cursor.getString(9));
        m.setImpacc(cursor.getDouble(10));
        m.setLrdacc(cursor.getDouble(11));
        m.setImpadd(cursor.getDouble(12));
        m.setLrdadd(cursor.getDouble(13));
        m.setNota(cursor.getString(14));
        m.setHtml(cursor.getString(15));
        m.setLat(cursor.getDouble(16));
        m.setLon(cursor.getDouble(17));
        m.setFlgsync(cursor.getInt(18));
        m.setDatasync(cursor.getString(19));
        m.setFlgshow(cursor.getInt(20));
        m.setFlgread(cursor.getInt(21));
        m.setFlgsys(cursor.getInt(22));
        m.setIdtrans(cursor.getString(23));
        m.setIdpaypal(cursor.getString(24));
        m.setFeedbck(cursor.getInt(25));
        m.setDataini(cursor.getString(26));
        m.setOraini(cursor.getString(27));
        m.setDatafin(cursor.getString(28));
        m.setOrafin(cursor.getString(29));
        m.setFlgprov(cursor.getInt(30));
        m.setCodsco(cursor.getString(31));
        m.setCodpro(cursor.getString(32));
        m.setPromo(cursor.getInt(33));
        m.setSconto(cursor.getDouble(34));
        m.setTipo(cursor.getString(35));
        m.setCodmac(cursor.getString(36));
        m.setLinea(cursor.getString(37));
        m.setPrlat(cursor.getDouble(38));
        m.setPrlon(cursor.getDouble(39));
        m.setPrrad(cursor.getDouble(40));
        m.setPrmin(cursor.getInt(41));
        m.setPrmax(cursor.getInt(42));
        m.setPrstep(cursor.getInt(43));
        m.setNetwork(cursor.getInt(44));
        m.setDataUTC(cursor.getString(45));
        m.setChecksum(cursor.getString(46));

        return m;
    }

    /**
     * Removes every movement and then the da_mov entry in sqlite_sequence, which resets the
     * AUTOINCREMENT counter so the next insert is numbered from 1 again. Returns true only when at
     * least one row was deleted; on an empty table it returns false although both statements ran.
     */
    public synchronized boolean deleteAll()
    {
        int affected = database.delete("da_mov", null, null);
        database.delete("sqlite_sequence", "name = 'da_mov'", null);

        return affected > 0;
    }

    /**
     * Selects one query by flag: 0 and any unknown value return all rows by ascending _id; 1
     * returns rows not synced or with a non-empty idtrans; 2 to 4 return rows with flgprov and
     * flgsys 0 under further filters, newest first; 5 returns only the row with the highest _id; 6
     * returns rows with an empty serial. No match gives an empty list.
     */
    public ArrayList<Movement> getMovements(int flag)
    {
        Cursor cursor = null;

        ArrayList<Movement> movements = new ArrayList<>();

        final Date date0 = new Date();
        // Used only by flag 3, which keeps rows whose datafin and orafin, joined as text, sort
        // before this value; the comparison is textual, so it orders correctly only when the
        // stored strings follow the DATE_TIME_FORMAT layout.
        final String today = DateFormats.DATE_TIME_FORMAT.format(date0);

        switch (flag)
        {
            case 0:
                cursor = database.query("da_mov", columns, null, null, null, null, "_id ASC");
                break;
            case 1:
                // Either condition is enough, so a row whose flgsync is 1 still comes back while
                // its idtrans is non-empty.
                cursor = database.query("da_mov", columns, "flgsync <> ? OR idtrans <> ?", new String[]{"1", ""}, null, null, null);
                break;
            case 2:
                cursor = database.query("da_mov", columns, "flgprov = ? AND promo = ? AND flgsys = ? AND (impacc <> ? OR impadd <> ? OR flgshow <> ? )", new String[]{"0", "0", "0", "0.0", "0.0", "1"}, null, null, "datamov DESC, oramov DESC");
                break;
            case 3:
                cursor = database.query("da_mov", columns, "idmac = ? AND (idpaypal IS NULL OR idpaypal = ?) AND flgprov = ? AND flgsys = ? AND (impacc <> ? OR impadd <> ? ) AND datafin || orafin < ?", new String[]{"", "", "0", "0", "0.0", "0.0", today}, null, null, "datamov DESC, oramov DESC");
                break;
            case 4:
                cursor = database.query("da_mov", columns, "(idmac = ? OR idmac IS NULL) AND (idpaypal <> ? AND idpaypal IS NOT NULL) AND flgprov = ? AND flgsys = ? AND (impacc <> ? OR impadd <> ? )", new String[]{"", "", "0", "0", "0.0", "0.0"}, null, null, "datamov DESC, oramov DESC");
                break;
            case 5:
                // Descending _id with a limit of 1 returns at most the row with the highest id.
                cursor = database.query("da_mov", columns, null, null, null, null, "_id DESC", "1");
                break;
            case 6:
                cursor = database.query("da_mov", columns, "serial = ?", new String[]{""}, null, null, null);
                break;
            default:
                cursor = database.query("da_mov", columns, null, null, null, null, "_id ASC");
                break;
        }

        // moveToFirst is false on an empty result, so the loop never runs and the empty list is
        // returned.
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                movements.add(cursorToMovement(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();

        return movements;
    }

    /**
     * Returns rows with flgshow 1 and flgread not 1 whose start and end bounds enclose now, newest
     * first by datamov and oramov. When the handle is not open it returns an empty list without
     * querying.
     */
    public ArrayList<Movement> getVisibleMovements()
    {
        ArrayList<Movement> movements = new ArrayList<>();

        final Date date0 = new Date();
        // Date and time of day are formatted separately because the query compares them with the
        // separate date columns (dataini, datafin) and time columns (oraini, orafin).
        final String today = DateFormats.DATE_FORMAT.format(date0);
        final String today0 = DateFormats.TIME_FORMAT.format(date0);

        if(database.isOpen())
        {
            Cursor cursor = database.query("da_mov", columns, "flgshow = ? AND flgread <> ? AND datafin >= ? AND orafin >= ? AND dataini <= ? AND oraini <= ? ", new String[]{"1", "1", today, today0, today, today0}, null, null, "datamov DESC, oramov DESC");

            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    movements.add(cursorToMovement(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return movements;
    }

    /**
     * Returns rows with flgsys 0 whose impacc, lrdacc, impadd, lrdadd and sconto are all zero,
     * oldest first by datamov then oramov; empty when the handle is closed.
     */
    public ArrayList<Movement> getUnbilledMovements()
    {
        ArrayList<Movement> movements = new ArrayList<>();

        if(database.isOpen())
        {
            final Cursor cursor = database.query("da_mov", columns, "flgsys = ? AND impacc = ? AND lrdacc = ? AND impadd = ? AND lrdadd = ? AND sconto = ?", new String[]{"0", "0.0", "0.0", "0.0", "0.0", "0.0"}, null, null, "datamov, oramov");

            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    movements.add(cursorToMovement(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return movements;
    }

    /**
     * Returns rows with promo, flgprov and flgsys 0, empty codpro, dataini and datafin, non-zero
     * impadd, datamov between dd1 and dd2 and a leading part of oramov between mm1 and mm2, all
     * bounds inclusive, oldest first. The oramov bounds are compared against that prefix, not the
     * whole value.
     */
    public ArrayList<Movement> findMovements(String numpart, String dd1, String dd2, String mm1, String mm2, String testo)
    {
        ArrayList<Movement> movements = new ArrayList<>();

        // An empty numpart returns at once with an empty list, before the handle is checked.
        if(numpart.length() <= 0) {
            return movements;
        }

        if (database.isOpen())
        {
            // The last clause takes one character of btname starting at LENGTH minus 2: for a name
            // of length 10 it starts at position 8, the third character from the end, and numpart
            // must equal that single character for a row to match.
            final Cursor cursor = database.query(
                    "da_mov",
                    columns,
                    "promo = ? AND " +
                            "flgprov = ? AND " +
                            "flgsys = ? AND " +
                            "codpro = ? AND " +
                            "datamov>= ? AND " +
                            "SUBSTR(oramov, 0, 5)  >= ? AND " +
                            "datamov<= ? AND " +
                            "SUBSTR(oramov, 0, 5)  <= ? AND " +
                            "impadd <> ? AND " +
                            "dataini = ? AND " +
                            "datafin = ? AND " +
                            "SUBSTR(btname, LENGTH(btname) - 2, 1) = ?",
                    new String[]{"0", "0", "0", "", dd1, mm1, dd2, mm2, "0.0", "", "", numpart},
                    null,
                    null,
                    "datamov, oramov"
            );

            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    movements.add(cursorToMovement(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return movements;
    }

    /**
     * Computes a balance with two decimals from two SUM queries over rows with flgprov 0. The
     * first sums impacc minus impadd over all such rows; when compro is false, a second sum of
     * lrdacc minus impacc, over rows whose window contains now, is added. Sums are taken in
     * hundredths and divided by 100 at the end: totals of 12.50 and 2.00 give 1250 - 200 = 1050
     * and a result of 10.50. With the handle closed it returns 0.00.
     */
    public BigDecimal getBalance(Boolean compro)
    {
        final Date date0 = new Date();
        // The window test joins dataini with oraini and datafin with orafin and compares them as
        // text with this value, so the stored date and time must together follow the
        // DATE_TIME_FORMAT layout.
        final String today = DateFormats.DATE_TIME_FORMAT.format(date0);

        BigDecimal discount = new BigDecimal("0.00");
        BigDecimal promo = new BigDecimal("0.00");

        if(database.isOpen())
        {
            // Amounts are summed in cents to limit floating point error
            Cursor cursor0 = database.query(
                    "da_mov",
                    new String[]{"SUM(IMPACC * 100) - SUM(IMPADD * 100)"},
                    "flgprov = ?",
                    new String[]{"0"},
                    null,
                    null,
                    null
            );

            if (cursor0.moveToFirst())
            {
                // new BigDecimal(double) keeps the exact binary value of the SQL result, floating
                // error included; the final setScale is what rounds it, so 1050.0000000001 becomes
                // 10.50.
                discount = (new BigDecimal(cursor0.getDouble(0)));
            }

            cursor0.close();

            Cursor cursor = database.query(
                    "da_mov",
                    new String[]{"SUM(LRDACC * 100) - SUM(IMPACC * 100)"},
                    "flgprov = ? AND dataini || oraini <= ? AND datafin || orafin >= ?",
                    new String[]{"0", today, today},
                    null,
                    null,
                    null
            );

            if (cursor.moveToFirst())
            {
                // With compro true the second sum is read but ignored and the result is the first
                // sum alone; compro is unboxed here, so it must not be null.
                if(!compro)
                {
                    promo = new BigDecimal(cursor.getDouble(0));
                    discount = discount.add(promo);
                }
            }

            cursor.close();
        }

        // Dividing by 100 always gives a terminating decimal, so divide without a MathContext does
        // not throw; HALF_DOWN then rounds to two places.
        return discount.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
    }

    /**
     * Returns the row with the earliest datafin and orafin among those with flgprov 0, an empty
     * tipo, impacc different from lrdacc and a window containing now. With no match, or a closed
     * handle, it returns a new empty Movement rather than null, so callers must test its fields.
     */
    public Movement getCurrentMovement()
    {
        Movement oldPromo = new Movement();

        final Date date0 = new Date();
        final String today = DateFormats.DATE_TIME_FORMAT.format(date0);

        if(database.isOpen())
        {
            Cursor cursor = database.query(
                    "da_mov",
                    columns,
                    "flgprov = ? AND dataini || oraini <= ? AND datafin || orafin >= ? AND tipo = ? AND impacc <> lrdacc", new String[]{"0", today, today, ""}, null, null, "datafin, orafin"
            );

            if (cursor.moveToFirst())
            {
                oldPromo = cursorToMovement(cursor);
            }

            cursor.close();
        }

        return oldPromo;
    }

    /**
     * Returns the row with the highest sconto among rows with promo 1, flgprov 0, non-zero sconto,
     * dates and times that enclose now, and tipo, codmac and linea matching the filters. A row
     * whose field is empty matches whatever filter is given. Without a match, or with a closed
     * handle, it returns a new empty Movement. Each filter must be non-null, since trim is called
     * on it.
     */
    public Movement getBestDiscount(String filterTipo, String filterMac, String filterLinea)
    {
        Movement oldPromo = new Movement();

        final Date date0 = new Date();
        final String today = DateFormats.DATE_FORMAT.format(date0);
        final String today0 = DateFormats.TIME_FORMAT.format(date0);

        // A blank filter becomes the LIKE wildcard, so it matches any value; non-blank tipo and
        // linea filters are used by LIKE without added wildcards.
        if(filterTipo.trim().length() <= 0) {
            filterTipo = "%";
        }

        if(filterMac.trim().length() <= 0) {
            filterMac = "%";
        }
        else {
            // Wrapping in % matches codmac as a substring, so "AB" becomes "%AB%" and matches any
            // codmac containing AB.
            filterMac = "%" + filterMac + "%";
        }

        if(filterLinea.trim().length() <= 0) {
            filterLinea = "%";
        }

        if(database.isOpen())
        {
            Cursor cursor = database.query(
                    "da_mov",
                    columns,
                    "promo = ? AND " +
                            "flgprov = ? AND " +
                            "sconto <> ? AND " +
                            "dataini <= ? AND " +
                            "datafin >= ? AND " +
                            "oraini <= ? AND " +
                            "orafin >= ? AND " +
                            "(tipo LIKE ? OR tipo = '') AND " +
                            "(codmac LIKE ? OR codmac = '') AND " +
                            "(linea LIKE ? OR linea = '')",
                    new String[]{"1", "0", "0.0", today, today, today0, today0, filterTipo, filterMac, filterLinea},
                    null,
                    null,
                    "sconto DESC",
                    "1"
            );

            if (cursor.moveToFirst())
            {
                oldPromo = cursorToMovement(cursor);
            }

            cursor.close();
        }

        return oldPromo;
    }

    /**
     * Counts rows with promo and flgprov 0 and codpro equal to code by loading them with the full
     * projection and reading getCount; no match or a closed handle gives 0.
     */
    public Integer countByCode(String code)
    {
        Integer count = 0;

        if(database.isOpen())
        {
            Cursor cursor = database.query(
                    "da_mov",
                    columns,
                    "promo = ? AND " +
                            "flgprov = ? AND " +
                            "codpro = ?",
                    new String[]{"0", "0", code},
                    null,
                    null,
                    null,
                    null
            );

            if (cursor.moveToFirst())
            {
                count = cursor.getCount();
            }

            cursor.close();
        }

        return count;
    }

    /**
     * Returns rows with flgprov and flgsys 0, an empty tipo, and a non-zero lrdacc or lrdadd or a
     * non-empty linea, whose datamov lies between latA and latB inclusive, compared as text,
     * newest first.
     */
    public ArrayList<Movement> getMovementsBetween(String latA, String latB)
    {
        ArrayList<Movement> movements = new ArrayList<>();

        final Cursor cursor = database.query(
                "da_mov",
                columns,
                "flgprov = ? AND flgsys = ? AND tipo = ? AND (lrdacc <> ? OR lrdadd <> ? OR linea <> ?) AND datamov >= ? AND datamov <= ?",
                new String[]{"0", "0", "", "0.0", "0.0", "", latA, latB},
                null,
                null,
                "datamov DESC, oramov DESC"
        );

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                movements.add(cursorToMovement(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();

        return movements;
    }

    /**
     * Returns the first row with this serial, or a new empty Movement when there is none or the
     * handle is closed; no order is given, so if serials repeat, which row comes first is not
     * fixed.
     */
    public Movement getMovementBySerial(String id)
    {
        Movement m = new Movement();

        if(database.isOpen())
        {
            Cursor cursor = database.query(
                    "da_mov",
                    columns,
                    "serial = ?",
                    new String[]{id},
                    null,
                    null,
                    null
            );

            if (cursor.moveToFirst())
            {
                m = cursorToMovement(cursor);
            }

            cursor.close();
        }

        return m;
    }

    /**
     * Every branch requires flgshow 1. Flag 0 and any unknown value also need flgread not 1; 1
     * adds an empty datafin or an end at or after now; 2 narrows 1 to an empty tipo and a non-zero
     * impacc, impadd, lrdadd or lrdacc; 3 needs impacc and impadd zero; 4 needs any non-zero
     * sconto or amount; 5 adds nothing. All sort newest first, and a closed handle gives an empty
     * list.
     */
    public ArrayList<Movement> getMovementsByFlag(final int flag)
    {
        Cursor cursor;

        ArrayList<Movement> movements = new ArrayList<>();

        final Date date0 = new Date();
        // Used only by flags 1 and 2, whose joined datafin and orafin text is compared with this
        // value.
        final String today = DateFormats.DATE_TIME_FORMAT.format(date0);

        if(database.isOpen())
        {
            switch (flag)
            {
                case 0:
                    cursor = database.query(
                            "da_mov",
                            columns,
                            "flgshow = ? AND flgread <> ?",
                            new String[]{"1", "1"},
                            null,
                            null,
                            "datamov DESC, oramov DESC");
                    break;
                case 1:
                    cursor = database.query(
                            "da_mov",
                            columns,
                            "flgshow = ? AND flgread <> ? AND (" +
                                    "datafin = ? OR (datafin || orafin >= ?))",
                            new String[]{"1", "1", "", today},
                            null,
                            null,
                            "datamov DESC, oramov DESC"
                    );
                    break;
                case 2:
                    cursor = database.query(
                            "da_mov",
                            columns,
                            "flgshow = ? AND flgread <> ? AND " +
                                    "tipo = ? AND (" +
                                    "datafin = ? OR (datafin || orafin >= ?)) AND (" +
                                    "impacc <> ? OR " +
                                    "impadd <> ? OR " +
                                    "lrdadd <> ? OR " +
                                    "lrdacc <> ?)",
                            new String[]{"1", "1", "", "", today, "0.0", "0.0", "0.0", "0.0"},
                            null,
                            null,
                            "datamov DESC, oramov DESC"
                    );
                    break;
                case 3:
                    cursor = database.query(
                            "da_mov",
                            columns,
                            "flgshow = ? AND impacc = ? AND impadd = ?",
                            new String[]{"1", "0", "0"},
                            null,
                            null,
                            "datamov DESC, oramov DESC"
                    );
                    break;
                case 4:
                    cursor = database.query(
                            "da_mov",
                            columns,
                            "flgshow = ? AND (" +
                                    "sconto <> ? OR " +
                                    "impacc <> ? OR " +
                                    "impadd <> ? OR " +
                                    "lrdadd <> ? OR " +
                                    "lrdacc <> ?)",
                            new String[]{"1", "0.0", "0.0", "0.0", "0.0", "0.0"},
                            null,
                            null,
                            "datamov DESC,  oramov DESC"
                    );
                    break;

                case 5:
                    cursor = database.query(
                            "da_mov",
                            columns,
                            "flgshow = ? ",
                            new String[]{"1"},
                            null,
                            null,
                            "datamov DESC, oramov DESC"
                    );
                    break;

                default:
                    cursor = database.query(
                            "da_mov",
                            columns,
                            "flgshow = ? AND flgread <> ?",
                            new String[]{"1", "1"},
                            null,
                            null,
                            "datamov DESC, oramov DESC");
            }

            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    movements.add(cursorToMovement(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return movements;
    }

    /**
     * Returns the first row with this uuid, or a new empty Movement when there is none or the
     * handle is closed.
     */
    public Movement getMovementByUuid(String uuid)
    {
        Movement m = new Movement();

        if(database.isOpen())
        {
            Cursor cursor = database.query(
                    "da_mov",
                    columns,
                    "uuid = ?",
                    new String[]{uuid},
                    null,
                    null,
                    null
            );

            if (cursor.moveToFirst())
            {
                m = cursorToMovement(cursor);
            }

            cursor.close();
        }

        return m;
    }

    /**
     * Counterpart of closeDatabase: only the call that moves the count from 0 to 1 fetches the
     * database from the helper, and later calls reuse that handle and only raise the count. The
     * source text appears only in the log line.
     */
    public synchronized void openDatabase(String source)
    {
        if(++openCount == 1)
        {
            database = databaseHelper.getWritableDatabase();
        }

        Log.d(TAG, "openDatabase " + source + " " + openCount);
    }

    /**
     * Rewrites the row with the movement's id only when its checksum equals the one computed over
     * the decimal id followed by its text, the form that saveMovements and insertMovement store. A
     * caller that changes any field must re-sign it that way first, or the write is skipped.
     * Returns false on mismatch, when no row has that id, or on a logged exception. It opens no
     * transaction, so inside saveMovements it is part of that batch.
     */
    public boolean updateMovement(Movement m)
    {
        int affected;
        boolean successful = false;

        final ContentValues values = buildValues(
                m.getSerial(),
                m.getUuid(),
                m.getIdcoges(),
                m.getDatamov(),
                m.getOramov(),
                m.getCaumov(),
                m.getBtname(),
                m.getIdmac(),
                m.getItemnum(),
                m.getImpacc(),
                m.getLrdacc(),
                m.getImpadd(),
                m.getLrdadd(),
                m.getNota(),
                m.getHtml(),
                m.getLat(),
                m.getLon(),
                m.getFlgsync(),
                m.getDatasync(),
                m.getFlgshow(),
                m.getFlgread(),
                m.getFlgsys(),
                m.getIdtrans(),
                m.getIdpaypal(),
                m.getFeedbck(),
                m.getDataini(),
                m.getOraini(),
                m.getDatafin(),
                m.getOrafin(),
                m.getFlgprov(),
                m.getCodsco(),
                m.getCodpro(),
                m.getPromo(),
                m.getSconto(),
                m.getTipo(),
                m.getCodmac(),
                m.getLinea(),
                m.getPrlat(),
                m.getPrlon(),
                m.getPrrad(),
                m.getPrmin(),
                m.getPrmax(),
                m.getPrstep(),
                m.getNetwork(),
                m.getDataUTC(),
                m.getChecksum()
        );

        try
        {
            String v = m.toString();
            String key = m.getId() + v;

            String h = CryptoUtils.checksum(key, CHECKSUM_KEY);

            // Only rows whose checksum matches their id and content are written
            if (m.getChecksum().equals(h))
            {
                // The id is concatenated into the where clause; an id with no row gives 0 affected
                // rows and a false result.
                affected = database.update("da_mov", values, "_id = " + m.getId(), null);

                if (affected > 0)
                {
                    successful = true;
                }
            }
        }
        catch (Exception ex)
        {
            Log.d("DbAdapter", "updateMov " + ex);
        }

        return successful;
    }
}
