/*
 * Opens movements.db through SQLiteOpenHelper. When the file is first created, it makes table
 * da_mov with an autoincrement _id followed by the movement columns.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The helper that owns the local database and creates table da_mov, in the column order of
 * DbAdapter's columns array.
 */
public class DatabaseConfig extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "movements.db";
    /**
     * onCreate runs only when the database file does not exist yet, so on a device that already
     * has the file, a change to CREATE_MOVEMENTS has no effect unless the version goes up.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_MOVEMENTS = "CREATE TABLE da_mov ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "serial TEXT, uuid TEXT, idcoges TEXT, datamov TEXT, oramov TEXT, caumov TEXT, btname TEXT, "
            + "idmac TEXT, itemnum TEXT, "
            + "impacc REAL, lrdacc REAL, impadd REAL, lrdadd REAL, "
            + "nota TEXT, html TEXT, lat REAL, lon REAL, "
            + "flgsync INTEGER, datasync TEXT, flgshow INTEGER, flgread INTEGER, flgsys INTEGER, "
            + "idtrans TEXT, idpaypal TEXT, feedbck INTEGER, "
            + "dataini TEXT, oraini TEXT, datafin TEXT, orafin TEXT, "
            + "flgprov INTEGER, codsco TEXT, codpro TEXT, promo INTEGER, sconto REAL, "
            + "tipo TEXT, codmac TEXT, linea TEXT, prlat REAL, prlon REAL, prrad REAL, "
            + "prmin INTEGER, prmax INTEGER, prstep INTEGER, network INTEGER, "
            + "dataUTC TEXT, checksum TEXT)";

    public DatabaseConfig(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_MOVEMENTS);
    }

    /**
     * Empty, so opening with a higher version than the file's leaves the existing da_mov table
     * exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
