/*
 * Groups unrelated static helpers: number and time formatting, chart and node styling, alerts,
 * stage positioning, and text and reflection utilities. It also looks up the signed-in user,
 * settings, reason codes and registered layouts held by ApplicationContext. No state is kept here,
 * so each lookup reads ApplicationContext on every call and reflects what it holds at that moment.
 * getUserTeamList needs a user to be present.
 */
package com.alrotix.desktopagent.util;

import com.alrotix.agent.ui.component.LabelBarChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.agent.ui.model.ReasonCodes;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.User;
import com.alrotix.finesseclient.model.MediaPropertiesLayout;
import com.alrotix.finesseclient.model.MediaPropertiesLayouts;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.json.JsonObject;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class MiscMethods {

    private static final String DEVELOPMENT_VERSION = "1.0";
    private static final int UCCE_HTTPS_PORT = 443;

    /** value as a percentage of total, 0 when total is 0 **/
    public static double getPercent(double value, double total) {
        // Example: value 3 and total 12 give 25.0; a total of 0 gives 0 rather than NaN or
        // infinity.
        return total == 0 ? 0 : value * 100 / total;
    }

    /** milliseconds as mm:ss, or HH:mm:ss from one hour **/
    public static String getTime(long millis) {
        // Negative input is clamped to 0, and leftover milliseconds are dropped. Example:
        // 3,725,000 ms is 3725 s, which is 1 hour, giving 01:02:05; 125,000 ms gives 02:05.
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** the wallboard's outbound figures are in seconds **/
    public static String getTimeforOutbound(long seconds) {
        // Example: 90 seconds becomes 90000 ms and so 01:30.
        return getTime(seconds * 1000);
    }

    /** epoch seconds as date and time **/
    public static String getDateForChat(long epochSeconds) {
        // Uses the default time zone; a new formatter per call means no SimpleDateFormat is shared
        // between threads.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(epochSeconds * 1000));
    }

    /** epoch seconds as time of day **/
    public static String getTimeForChat(long epochSeconds) {
        return new SimpleDateFormat("HH:mm").format(new Date(epochSeconds * 1000));
    }

    /** sets a bar's value; the chart shows it over the bar as a time **/
    public static <X> void barChartSetValue(LabelBarChart<X, Integer> chart, XYChart.Data<X, Integer> data, int value) {
        // The extra value carries the label text, and value goes to getTime as milliseconds, so
        // 65000 shows as 01:05.
        data.setExtraValue(getTime(value));
        data.setYValue(value);
    }

    public static void addToolTip(PieChart.Data data, String text) {
        // PieChart creates the slice node when the data is added to a chart, so call this after
        // that.
        addToolTip(data.getNode(), text);
    }

    public static void addToolTip(Node node, String text) {
        Tooltip.install(node, new Tooltip(text));
    }

    /** adds the comma separated style classes to the node **/
    public static <T extends Node> T setStylesToNode(T node, String styleClasses) {
        // Example: " btn, primary,," adds btn and primary, and blank pieces are skipped; the node
        // is returned for chaining.
        for (String styleClass : styleClasses.split(",")) {
            if (!styleClass.trim().isEmpty()) {
                node.getStyleClass().add(styleClass.trim());
            }
        }
        return node;
    }

    /** the user's own team, then the teams the user supervises **/
    public static List<User.Teams.Team> getUserTeamList() {
        List<User.Teams.Team> teams = new ArrayList<>();
        // Needs ApplicationContext to hold a user, because user is dereferenced without a check.
        User user = ApplicationContext.getUser();
        if (StringUtils.isNotEmpty(user.getTeamName())) {
            User.Teams.Team team = new User.Teams.Team();
            team.setId(String.valueOf(user.getTeamId()));
            team.setName(user.getTeamName());
            teams.add(team);
        }
        if (user.getTeams() != null) {
            for (User.Teams.Team team : user.getTeams().getTeams()) {
                // Compares only against the user's own team at index 0, so other duplicates stay;
                // when the user has no own team, every supervised team is added.
                if (teams.isEmpty() || !teams.get(0).getId().equals(team.getId())) {
                    teams.add(team);
                }
            }
        }
        return teams;
    }

    public static String getUserTeamIdFromName(String teamName) {
        // Exact name match; the first match wins, and "" means no team has that name.
        for (User.Teams.Team team : getUserTeamList()) {
            if (team.getName().equals(teamName)) {
                return team.getId();
            }
        }
        return "";
    }

    public static boolean isUserSupervisor() {
        User user = ApplicationContext.getUser();
        if (user != null && user.getRoles() != null) {
            for (String role : user.getRoles().getRoles()) {
                if (role.equalsIgnoreCase("Supervisor")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showAlert(Alert.AlertType alertType, String title, String header, String content) {
        // Alerts must be created on the JavaFX thread, so a call from another thread is re-posted
        // with runLater and returns at once.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> showAlert(alertType, title, header, content));
            return;
        }
        createAlert(alertType, title, header, content).show();
    }

    public static void showAlertAndWait(Alert.AlertType alertType, String title, String header, String content) {
        // Unlike showAlert, this does not switch threads; showAndWait blocks and must run on the
        // JavaFX thread.
        createAlert(alertType, title, header, content).showAndWait();
    }

    private static Alert createAlert(Alert.AlertType alertType, String title, String header, String content) {
        Alert alert = new Alert(alertType);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        return alert;
    }

    /** lets an undecorated stage be moved by dragging its scene **/
    public static void makeStageDraggable(Stage stage) {
        Scene scene = stage.getScene();
        // A two-element array lets both handlers share the press offset: index 0 is x and index 1
        // is y.
        double[] offset = new double[2];
        scene.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Stores the gap between the stage corner and the pointer, so dragging keeps that gap
            // and the stage does not jump. Example: stage at x 100 and press at 130 give -30;
            // dragging to 200 puts the stage at 170.
            offset[0] = stage.getX() - event.getScreenX();
            offset[1] = stage.getY() - event.getScreenY();
        });
        scene.addEventHandler(MouseEvent.MOUSE_DRAGGED, event -> {
            stage.setX(event.getScreenX() + offset[0]);
            stage.setY(event.getScreenY() + offset[1]);
        });
    }

    /** centres the child stage over its parent when the child is shown **/
    public static void centerStageInParent(Window parent, Stage child) {
        // Runs on WINDOW_SHOWN, when the child's size is known. Example: parent at x 0 with width
        // 800 and a child of width 200 place the child at x 300.
        child.addEventHandler(WindowEvent.WINDOW_SHOWN, event -> {
            child.setX(parent.getX() + (parent.getWidth() - child.getWidth()) / 2);
            child.setY(parent.getY() + (parent.getHeight() - child.getHeight()) / 2);
        });
    }

    public static boolean isWallBoardAvailable() {
        Settings settings = ApplicationContext.getSettings();
        // True when settings exist and at least one of the two wallboard addresses is non-empty.
        return settings != null && (StringUtils.isNotEmpty(settings.getWallboard1()) || StringUtils.isNotEmpty(settings.getWallboard2()));
    }

    /** label of a Not Ready (or Logout) reason code, "" when unknown **/
    public static String getLabelForReasonCode(int code) {
        ReasonCodes reasonCodes = ApplicationContext.getReasonCodes();
        if (reasonCodes != null) {
            // Not Ready codes are searched before Logout codes, so a code present in both returns
            // its Not Ready label.
            for (String category : new String[] {"NOT_READY", "LOGOUT"}) {
                for (ReasonCodes.ReasonCode reasonCode : reasonCodes.getReasonCode(category)) {
                    if (reasonCode.getCode() == code) {
                        return reasonCode.getLabel();
                    }
                }
            }
        }
        return "";
    }

    /** reason code of a Not Ready (or Logout) label, 0 when unknown **/
    public static int getIdForReasonCode(String label) {
        ReasonCodes reasonCodes = ApplicationContext.getReasonCodes();
        if (reasonCodes != null) {
            // Same search order as getLabelForReasonCode; labels must match exactly, including
            // case.
            for (String category : new String[] {"NOT_READY", "LOGOUT"}) {
                for (ReasonCodes.ReasonCode reasonCode : reasonCodes.getReasonCode(category)) {
                    if (reasonCode.getLabel().equals(label)) {
                        return reasonCode.getCode();
                    }
                }
            }
        }
        return 0;
    }

    public static int getNotReadyReasonCodeCount() {
        ReasonCodes reasonCodes = ApplicationContext.getReasonCodes();
        // Counts only the Not Ready codes.
        return reasonCodes == null ? 0 : reasonCodes.getReasonCode("NOT_READY").size();
    }

    /** the first value that is not blank, "" when none **/
    public static String coalesceString(String... values) {
        for (String value : values) {
            // Blank means null, empty or whitespace only. Example: (null, "  ", "x") gives "x".
            if (StringUtils.isNotBlank(value)) {
                return value;
            }
        }
        return "";
    }

    /** plain text of an html fragment: line breaks kept, tags dropped, entities decoded **/
    public static String htmlToText(String html) {
        if (html == null) {
            return "";
        }
        // br, closing p and closing div tags become line breaks before all other tags are removed,
        // and only that first match ignores case. Entities are decoded last, so an encoded tag
        // stays as visible text. Example: "a<br>b</p>" gives "a", newline, "b", newline.
        String text = html.replaceAll("(?i)<br\\s*/?>|</p\\s*>|</div\\s*>", "\n").replaceAll("<[^>]*>", "");
        return StringEscapeUtils.unescapeHtml(text);
    }

    /** copies every field of source into target (same class), so a listed object takes the new values **/
    public static <T> void copyAllFields(T target, T source) {
        // Walks from the source's class up to, but not including, Object, so inherited fields are
        // copied too; target must have every one of those fields.
        for (Class<?> type = source.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Static and final fields keep whatever value target already has.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A shallow copy: referenced objects such as lists are shared by target and
                    // source afterwards.
                    field.set(target, field.get(source));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** the customer service answers status 1 on success and 0 on failure **/
    public static boolean isResponseSuccessful(JsonObject response) {
        // A missing status counts as 0, that is failure, and so does a null response; any nonzero
        // status counts as success.
        return response != null && response.getInt("status", 0) != 0;
    }

    /** the layout named by the call's user.layout variable, else the default layout **/
    public static MediaPropertiesLayout getMediaPropertiesLayout(List<Dialog.MediaProperties.Callvariables.CallVariable> callVariables) {
        // Finds a user.layout variable (name ignoring case) and returns the registered layout
        // whose name equals its value exactly.
        MediaPropertiesLayouts layouts = ApplicationContext.getInstance().getRegisteredObject(MediaPropertiesLayouts.class);
        if (layouts != null) {
            for (Dialog.MediaProperties.Callvariables.CallVariable variable : callVariables) {
                if ("user.layout".equalsIgnoreCase(variable.getName())) {
                    for (MediaPropertiesLayout layout : layouts.getMediaPropertiesLayout()) {
                        if (StringUtils.equals(layout.getName(), variable.getValue())) {
                            return layout;
                        }
                    }
                }
            }
        }
        // Falls back to the registered default layout, or else a new empty one, so the result is
        // never null.
        MediaPropertiesLayout layout = ApplicationContext.getInstance().getRegisteredObject(MediaPropertiesLayout.class);
        return layout != null ? layout : new MediaPropertiesLayout();
    }

    /** Finesse on UCCE serves https on the standard port **/
    public static int getUCCEHttpsPort() {
        return UCCE_HTTPS_PORT;
    }

    /** Implementation-Version of the running jar **/
    public static String getAgentVersion() {
        String version = MiscMethods.class.getPackage().getImplementationVersion();
        // getImplementationVersion comes from the package manifest and is null when the manifest
        // does not give one.
        return version != null ? version : DEVELOPMENT_VERSION;
    }
}
