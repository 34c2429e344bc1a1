/*
 * Stand-in for the obfuscated database owner wt2 that QueryCallable names (no served jar holds a class of
 * that name): it keeps the database it is given and hands it on.
 */
package unnamed;

public abstract class wt2 {

    public final Database database;

    protected wt2(Database database) {
        this.database = database;
    }

    public static Database T1(wt2 owner) {
        return owner.database;
    }

    public interface Database {
        void a();

        Query U();
    }

    public interface Query {
        Object e0(String query);
    }
}
