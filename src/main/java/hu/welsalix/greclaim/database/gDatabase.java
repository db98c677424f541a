/*
 * Keeps one claimed flag per player name in the gr_players table, over SQLite or MySQL via JDBC.
 * The connection is a static field, so every instance and the static updateConnectionData share
 * it, and the latest constructor call replaces it for all. The constructor opens the connection
 * and creates the table. Public query methods first check that the connection is open and throw
 * SQLException otherwise, so the constructor must have succeeded before any of them are used.
 */
package hu.welsalix.greclaim.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.sqlite.SQLiteConnection;

public class gDatabase {
    /**
     * Static, so it is shared across all instances of this class.
     */
    private static Connection connection = null;
    private static String autoIncrementKeyword = "";

    public gDatabase(String path, String databaseType, String host, int port, String database, String username, String password) throws SQLException {
        if ("sqlite".equalsIgnoreCase(databaseType)) {
            connection = DriverManager.getConnection("jdbc:sqlite:" + path);
            autoIncrementKeyword = "AUTOINCREMENT";
        } else if ("mysql".equalsIgnoreCase(databaseType)) {
            String url = "jdbc:mysql://" + host + ":" + port + "/" + database + "?autoReconnect=true&sslMode=PREFERRED";
            connection = DriverManager.getConnection(url, username, password);
            autoIncrementKeyword = "AUTO_INCREMENT";
        } else {
            throw new IllegalArgumentException("Unsupported database type: " + databaseType);
        }
        initializeTables();
    }


    private void initializeTables() throws SQLException {
        if (connection == null) {
            throw new SQLException("Database connection is not initialized.");
        }

        try (Statement statement = connection.createStatement()) {
            // IF NOT EXISTS keeps existing rows across restarts. player_name has no unique
            // constraint, so single rows per name rely on setPlayerClaimed checking before
            // inserting.
            statement.execute("CREATE TABLE IF NOT EXISTS gr_players (" +
                    "id INTEGER PRIMARY KEY " + getAutoIncrementKeyword() + ", " +
                    "player_name TEXT NOT NULL, " +
                    "claimed BOOLEAN NOT NULL DEFAULT false" +
                    ");");
        }
    }

    public boolean hasPlayerClaimed(String playerName) throws SQLException {
        if (connection == null || connection.isClosed()) {
            throw new SQLException("Database connection is not initialized or closed.");
        }

        try (PreparedStatement statement = connection.prepareStatement("SELECT claimed FROM gr_players WHERE player_name = ?")) {
            statement.setString(1, playerName);
            ResultSet resultSet = statement.executeQuery();
            // A name with no row yields false, so unknown players count as not claimed.
            return resultSet.next() && resultSet.getBoolean("claimed");
        }
    }

    /**
     * Works as an upsert in two steps: a lookup, then an update if a row exists or an insert
     * otherwise. The update changes every row with that name.
     */
    public void setPlayerClaimed(String playerName, boolean claimed) throws SQLException {
        if (connection == null || connection.isClosed()) {
            throw new SQLException("Database connection is not initialized or closed.");
        }

        boolean playerExists = playerExists(playerName);

        if (playerExists) {
            try (PreparedStatement updateStatement = connection.prepareStatement("UPDATE gr_players SET claimed = ? WHERE player_name = ?")) {
                updateStatement.setBoolean(1, claimed);
                updateStatement.setString(2, playerName);
                updateStatement.executeUpdate();
            }
        } else {
            try (PreparedStatement insertStatement = connection.prepareStatement("INSERT INTO gr_players (player_name, claimed) VALUES (?, ?)")) {
                insertStatement.setString(1, playerName);
                insertStatement.setBoolean(2, claimed);
                insertStatement.executeUpdate();
            }
        }
    }

    /**
     * Has no connection check of its own and relies on the calling method having done it.
     */
    private boolean playerExists(String playerName) throws SQLException {
        try (PreparedStatement checkStatement = connection.prepareStatement("SELECT player_name FROM gr_players WHERE player_name = ?")) {
            checkStatement.setString(1, playerName);
            try (ResultSet resultSet = checkStatement.executeQuery()) {
                return resultSet.next();
            }
        }
    }

    /**
     * Chooses the keyword from the connection's class: a SQLite connection gets AUTOINCREMENT, and
     * any other gets MySQL's AUTO_INCREMENT.
     */
    private String getAutoIncrementKeyword() {
        return connection instanceof SQLiteConnection ? "AUTOINCREMENT" : "AUTO_INCREMENT";
    }

    /**
     * Calling this again after the connection is closed does nothing.
     */
    public void closeConnection() throws SQLException {
        if (connection != null && !connection.isClosed()) {
            connection.close();
        }
    }

    /**
     * The new connection is opened before the old one is closed, so if opening fails the old
     * connection stays in use. For SQLite the host argument is used as the file path.
     */
    public static void updateConnectionData(String databaseType, String host, int port, String database, String username, String password) throws SQLException {
        if (connection == null || connection.isClosed()) {
            throw new SQLException("Database connection is not initialized or closed.");
        }
        Connection oldConnection = connection;

        if ("sqlite".equalsIgnoreCase(databaseType)) {
            String url = "jdbc:sqlite:" + host;
            connection = DriverManager.getConnection(url);
            autoIncrementKeyword = "AUTOINCREMENT";
        } else if ("mysql".equalsIgnoreCase(databaseType)) {
            String url = "jdbc:mysql://" + host + ":" + port + "/" + database + "?autoReconnect=true&sslMode=PREFERRED";
            connection = DriverManager.getConnection(url, username, password);
            autoIncrementKeyword = "AUTO_INCREMENT";
        } else {
            throw new IllegalArgumentException("Unsupported database type: " + databaseType);
        }
        oldConnection.close();
    }

    /**
     * Returns every stored name, including duplicates, in whatever order the database returns
     * rows. An empty table gives an empty list.
     */
    public List<String> getAllPlayers() throws SQLException {
        if (connection == null || connection.isClosed()) {
            throw new SQLException("Database connection is not initialized or closed.");
        }

        List<String> playerList = new ArrayList<>();
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT player_name FROM gr_players")) {
            while (resultSet.next()) {
                String playerName = resultSet.getString("player_name");
                playerList.add(playerName);
            }
        }
        return playerList;
    }


    /**
     * Runs the same lookup as playerExists but adds the open-connection check, which makes it
     * usable from outside the class.
     */
    public boolean hasPlayerData(String playerName) throws SQLException {
        if (connection == null || connection.isClosed()) {
            throw new SQLException("Database connection is not initialized or closed.");
        }

        try (PreparedStatement statement = connection.prepareStatement("SELECT player_name FROM gr_players WHERE player_name = ?")) {
            statement.setString(1, playerName);
            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next();
            }
        }
    }

    /**
     * Same result as getAllPlayers, but reads it through a prepared statement.
     */
    public List<String> getAllPlayerNames() throws SQLException {
        if (connection == null || connection.isClosed()) {
            throw new SQLException("Database connection is not initialized or closed.");
        }

        List<String> playerNames = new ArrayList<>();
        String sql = "SELECT player_name FROM gr_players";

        try (PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                playerNames.add(resultSet.getString("player_name"));
            }
        }

        return playerNames;
    }

    /**
     * Reports the type from the live connection's class, so any connection that is not SQLite is
     * reported as mysql.
     */
    public String getDatabaseType() {
        return connection instanceof SQLiteConnection ? "sqlite" : "mysql";
    }
}
