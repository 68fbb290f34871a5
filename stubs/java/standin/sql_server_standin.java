// SQL Server stand-in for tests: H2 (MODE=MSSQLServer) behind a T-SQL rewriting JDBC driver; use the URL jdbc:standin:NAME.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * jdbc:standin:NAME opens the H2 in-memory database NAME; the first use of a NAME loads
 * src/main/sql/schema.sql and stubs/seed.sql (system properties standin.schema / standin.seed),
 * so a new NAME is a fresh seeded database. SQL text and String parameters are rewritten from
 * T-SQL forms H2 does not take (see rewrite), and H2 errors surface as plain SQLException.
 */
public class sql_server_standin implements Driver {
    static final String PREFIX = "jdbc:standin:";
    static final String H2_OPTIONS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
            + ";IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";

    static {
        try {
            DriverManager.registerDriver(new sql_server_standin());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // Anything after the first ';' or '?' in the URL is dropped, so connection properties
        // written into the URL have no effect in this stub, whereas the SQL Server JDBC drivers
        // read ';'-separated properties from their URLs.
        String name = url.substring(PREFIX.length()).split("[;?]")[0];
        Properties h2 = new Properties();
        h2.setProperty("user", "sa");   // the app's own user/password are ignored
        h2.setProperty("password", "");
        Connection con = null;
        try {
            con = new org.h2.Driver().connect("jdbc:h2:mem:" + name + H2_OPTIONS, h2);
            synchronized (sql_server_standin.class) {
                if (is_empty(con)) {   // first use of this NAME (asks H2, not a static: class loaders differ)
                    run_script(con, System.getProperty("standin.schema", "src/main/sql/schema.sql"));
                    run_script(con, System.getProperty("standin.seed", "stubs/seed.sql"));
                }
            }
        } catch (SQLException e) {
            if (con != null) {
                con.close();
            }
            throw plain(e);
        }
        return (Connection) wrap(Connection.class, con);
    }

    static boolean is_empty(Connection con) throws SQLException {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(
                "select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA <> 'INFORMATION_SCHEMA'")) {
            return rs.next() && rs.getInt(1) == 0;
        }
    }

    // Runs a script: "--" lines dropped, statements split on ';', each one rewritten.
    static void run_script(Connection con, String path) throws SQLException {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new SQLException("standin: cannot read " + Paths.get(path).toAbsolutePath() + ": " + e);
        }
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            if (!line.trim().startsWith("--")) {
                sb.append(line).append('\n');
            }
        }
        try (Statement st = con.createStatement()) {
            for (String piece : sb.toString().split(";")) {
                if (!piece.trim().isEmpty()) {
                    st.execute(rewrite(piece));
                }
            }
        }
    }

    // A Proxy that rewrites SQL and String parameters and wraps statements it creates.
    static Object wrap(Class<?> type, Object target) {
        InvocationHandler h = (proxy, m, args) -> {
            String n = m.getName();
            if (args != null && args.length > 0 && args[0] instanceof String && (n.startsWith("execute")
                    || n.equals("addBatch") || n.equals("prepareStatement") || n.equals("prepareCall"))) {
                args[0] = rewrite((String) args[0]);
            }
            if (args != null && args.length == 2 && args[1] instanceof String
                    && (n.equals("setString") || n.equals("setNString") || n.equals("setObject"))) {
                // Any String parameter of the form yyyy-MMM-dd, such as "2020-Dec-5", reaches H2
                // as "2020-12-05" in this stub, even when it is bound to a text column, whereas
                // SQL Server stores a string parameter exactly as it was sent.
                args[1] = date_value((String) args[1]);
            }
            Object r;
            try {
                r = m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof SQLException ? plain((SQLException) e.getCause()) : e.getCause();
            }
            boolean creates = n.equals("createStatement") || n.equals("prepareStatement") || n.equals("prepareCall");
            return creates ? wrap(m.getReturnType(), r) : r;
        };
        return Proxy.newProxyInstance(sql_server_standin.class.getClassLoader(), new Class<?>[]{type}, h);
    }

    // jTDS-like errors: a plain java.sql.SQLException, so its toString() starts with "java".
    static SQLException plain(SQLException e) {
        if (e.getClass() == SQLException.class) {
            return e;
        }
        SQLException p = new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode());
        p.setStackTrace(e.getStackTrace());
        return p;
    }

    // ------------------------------------------------------------------ T-SQL rewriting

    static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("select", "where", "and", "or", "then",
            "else", "when", "in", "values", "set", "like", "by", "on", "not", "is", "from", "join", "having",
            "case", "between", "distinct", "top", "union", "all", "except", "exists", "return", "escape"));
    static final List<String> MONTHS = Arrays.asList("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug",
            "sep", "oct", "nov", "dec");
    static final Pattern DATE_MMM = Pattern.compile("(\\d{4})-([A-Za-z]{3,4})-(\\d{1,2})");

    /** Rewrites the T-SQL forms H2 rejects or answers differently; everything else stays as it is. */
    public static String rewrite(String sql) {
        return functions(literals(sql));
    }

    // 'yyyy-MMM-dd' (Dec, Sept, ...) -> 'yyyy-MM-dd'; any other text is returned unchanged.
    static String date_value(String s) {
        Matcher m = DATE_MMM.matcher(s);
        if (!m.matches()) {
            return s;
        }
        String mon = m.group(2).toLowerCase();
        int i = MONTHS.indexOf(mon.equals("sept") ? "sep" : mon);
        return i < 0 ? s : String.format("%s-%02d-%02d", m.group(1), i + 1, Integer.parseInt(m.group(3)));
    }

    // Pass over string literals: aliases ('x' after ')', '?', a literal or a non-keyword word) become
    // "x"; values (after operators, ',', '(', keywords, or N prefix) get the date rewrite.
    static String literals(String sql) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c != '\'') {
                out.append(c);
                i++;
                continue;
            }
            int j = skip_quoted(sql, i);   // index after the closing quote
            if (j - 1 == i || sql.charAt(j - 1) != '\'') {
                out.append(sql, i, sql.length());   // unterminated: leave it to H2's error
                break;
            }
            String body = sql.substring(i + 1, j - 1);
            if (is_alias(sql, i)) {
                out.append('"').append(body.replace("''", "'").replace("\"", "\"\"")).append('"');
            } else {
                // A quoted value in the SQL text that matches the same pattern is also rewritten,
                // so 'abc' text such as '2021-Sept-03' in a literal becomes '2021-09-03' here,
                // while SQL Server keeps string literals unchanged.
                out.append('\'').append(date_value(body)).append('\'');
            }
            i = j;
        }
        return out.toString();
    }

    static boolean is_alias(String sql, int quote) {
        int k = quote - 1;
        while (k >= 0 && Character.isWhitespace(sql.charAt(k))) {
            k--;
        }
        if (k < 0) {
            return false;
        }
        char p = sql.charAt(k);
        if (p == ')' || p == '\'' || p == '?') {
            return true;
        }
        if (!Character.isLetterOrDigit(p) && p != '_') {
            return false;
        }
        int s = k;
        while (s > 0 && (Character.isLetterOrDigit(sql.charAt(s - 1)) || sql.charAt(s - 1) == '_')) {
            s--;
        }
        String word = sql.substring(s, k + 1).toLowerCase();
        if (word.equals("n") && k == quote - 1) {
            return false;   // N'...' unicode value
        }
        return !KEYWORDS.contains(word);
    }

    // Pass over function calls (outside literals): convert(varchar(n), X, 105), substring(a,0,n), len(x).
    static String functions(String sql) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int j = skip_quoted(sql, i);
                out.append(sql, i, j);
                i = j;
            } else if (Character.isLetter(c) && (i == 0 || !is_word(sql.charAt(i - 1)))) {
                int j = i;
                while (j < sql.length() && is_word(sql.charAt(j))) {
                    j++;
                }
                String word = sql.substring(i, j);
                int open = j;
                while (open < sql.length() && Character.isWhitespace(sql.charAt(open))) {
                    open++;
                }
                String call = null;
                int end = -1;
                if (open < sql.length() && sql.charAt(open) == '(' && word.matches("(?i)convert|substring|len")) {
                    List<String> a = new ArrayList<>();
                    end = split_args(sql, open, a);
                    call = call(word.toLowerCase(), a);
                }
                if (call != null) {
                    out.append(call);
                    i = end;
                } else {
                    out.append(word);
                    i = j;
                }
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    // The replacement for one call (arguments already split), or null to keep it as written.
    static String call(String fn, List<String> a) {
        if (fn.equals("convert") && a.size() == 3 && a.get(2).trim().equals("105")
                && a.get(0).trim().toLowerCase().matches("n?(var)?char\\s*(\\(.*\\))?")) {
            return "FORMATDATETIME(" + functions(a.get(1).trim()) + ",'dd-MM-yyyy')";
        }
        if (fn.equals("substring") && a.size() == 3 && a.get(1).trim().equals("0")) {
            String n = a.get(2).trim();
            String len = n.matches("\\d+") ? String.valueOf(Integer.parseInt(n) - 1) : "(" + functions(n) + ")-1";
            return "substring(" + functions(a.get(0)) + ",1," + len + ")";
        }
        if (fn.equals("len") && a.size() == 1) {
            return "LENGTH(RTRIM(" + functions(a.get(0)) + "))";
        }
        if (a.isEmpty()) {
            return null;
        }
        List<String> inner = new ArrayList<>();   // keep the call, rewrite inside it
        for (String x : a) {
            inner.add(functions(x));
        }
        return fn + "(" + String.join(",", inner) + ")";
    }

    // Splits the arguments of the call whose '(' is at open; returns the index after its ')'.
    static int split_args(String sql, int open, List<String> args) {
        int depth = 0;
        int start = open + 1;
        int i = open;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                i = skip_quoted(sql, i);
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                if (!(args.isEmpty() && sql.substring(start, i).trim().isEmpty())) {
                    args.add(sql.substring(start, i));
                }
                return i + 1;
            } else if (c == ',' && depth == 1) {
                args.add(sql.substring(start, i));
                start = i + 1;
            }
            i++;
        }
        args.clear();   // unbalanced: leave the text alone
        return open;
    }

    static int skip_quoted(String sql, int i) {
        char q = sql.charAt(i);
        int j = i + 1;
        while (j < sql.length()) {
            if (sql.charAt(j) == q) {
                if (j + 1 < sql.length() && sql.charAt(j + 1) == q) {
                    j += 2;
                    continue;
                }
                return j + 1;
            }
            j++;
        }
        return j;
    }

    static boolean is_word(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$';
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
