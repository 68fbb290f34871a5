package com.example.maskproductionentry;

import android.os.StrictMode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// JDBC client of the SQL Server database. Results come back as text: columns joined by "__", rows by ":::",
// SQL NULL as "null"; on any failure the exception's text (e.toString()).
// Settings are system properties: mask.db.driver, mask.db.url, mask.db.cbo_url (the CBO master tables,
// defaults to mask.db.url), mask.db.user, mask.db.password.
public class Connectivity {

    static String setting(String name, String def) {
        // Read on every call, so a property set at run time applies from the next connection on.
        return System.getProperty("mask.db." + name, def);
    }

    /**
     * Opens a new connection on each call, and the caller closes it. When cbo is true, cbo_url is
     * used, and an unset cbo_url falls back to url.
     */
    static Connection connect(boolean cbo) throws Exception {
        // the screens also call these methods on the UI thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Loads the driver class so that DriverManager can find it for the URL.
        Class.forName(setting("driver", "net.sourceforge.jtds.jdbc.Driver"));
        String url = setting("url", "jdbc:jtds:sqlserver://localhost:1433/mask_production");
        return DriverManager.getConnection(cbo ? setting("cbo_url", url) : url, setting("user", "sa"), setting("password", ""));
    }

    // values are bound in order to the statement's ? marks
    static PreparedStatement prepare(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters count from 1. Every value is bound as text, and the database does
            // any numeric conversion.
            ps.setString(i + 1, values[i]);
        }
        return ps;
    }

    // max_rows and max_cols 0 mean all
    static String read(boolean cbo, int max_rows, int max_cols, String sql, String... values) {
        try (Connection con = connect(cbo); PreparedStatement ps = prepare(con, sql, values); ResultSet rs = ps.executeQuery()) {
            // A max_cols larger than the result's column count makes getString throw, so the error
            // text is returned.
            int cols = max_cols > 0 ? max_cols : rs.getMetaData().getColumnCount();
            StringBuilder res = new StringBuilder();
            // The row limit is tested before rs.next(), so the cursor never moves past it. An
            // empty result gives "".
            for (int row = 0; (max_rows == 0 || row < max_rows) && rs.next(); row++) {
                if (row > 0) res.append(":::");
                for (int i = 1; i <= cols; i++) {
                    // Rows (1,"a") and (2,NULL) give "1__a:::2__null".
                    res.append(i > 1 ? "__" : "").append(rs.getString(i));
                }
            }
            return res.toString();
        } catch (Exception e) {
            // Error text comes back like data, so callers can only tell the two apart by content.
            return e.toString();
        }
    }

    public static String get_one_row_sql(String sql) {
        return read(false, 1, 0, sql);
    }

    public static String get_records_sql(String sql) {
        return read(false, 0, 0, sql);
    }

    public static String get_records_sql_cbo(String sql) {
        return read(true, 0, 0, sql);
    }

    // the first column of the first row
    public static String find_one_record_sql(String sql, String... values) {
        return read(false, 1, 1, sql, values);
    }

    // "1" when the statement changed a row, "0" when it changed none
    public static String save_record_sql(String sql, String... values) {
        try (Connection con = connect(false); PreparedStatement ps = prepare(con, sql, values)) {
            // Also "0" when an update or delete matches no row.
            return ps.executeUpdate() > 0 ? "1" : "0";
        } catch (Exception e) {
            return e.toString();
        }
    }
}
