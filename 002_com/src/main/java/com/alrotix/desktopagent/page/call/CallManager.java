/*
 * Owns the single call window and passes the agent's call actions to the server connection. The
 * constructor loads the call page, links its controller back to this manager and realises the
 * stage once off-screen, so later show requests only need to position and raise it. Action methods
 * send the dialog or call id, usually with the current user's extension, to ConnectionManager's
 * connection; most of them catch and log failures instead of throwing. Show methods decide how
 * strongly the window comes forward from the user's passive-mode setting, and dialog updates go
 * straight to the CallController.
 */
package com.alrotix.desktopagent.page.call;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.UserSettings;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.page.main.MainController;

import java.util.List;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class CallManager {

    private MainController mainController;
    private CallController callController;
    private Stage callIncomingStage;
    private Stage callStage;

    private boolean inCall;


    public CallManager(MainController mainController) {
        this.mainController = mainController;
        try {
            // Load call page...
            FXMLLoader loader = new FXMLLoader(getClass().getResource("call-page.fxml"));
            // load() must run before getController(), because the controller exists only once the
            // FXML has been loaded.
            final Scene callScene = new Scene(loader.<Parent>load());
            callController = loader.getController();
            // The back-reference lets the call page invoke the action and window methods of this
            // manager.
            callController.setCallManager(this);

            // Prepare call stage...
            callStage = new Stage();
            callStage.setTitle(ApplicationContext.getResource().getString("callPageTitle"));
            callStage.setScene(callScene);
            callStage.setResizable(false);
            callStage.sizeToScene();
            // The same guard appears in the show methods, so the stage keeps a single icon however
            // often they run.
            if (callStage.getIcons().size() < 1) {
                callStage.getIcons().add(new Image("view/images/logo_256-0.png"));
            }
            // Showing once at a far-off position lets the stage compute its real width and height,
            // which setScreen needs for centering, without the window flashing where the user can
            // see it.
            setScreenFake();
            callStage.show();
            callStage.hide();

            // Only close requests from the window decoration are swallowed; hideCallStage and
            // closeCallStage still work from code.
            callStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // Do not close if some body clicked on cross. Calls will be handled automatically.
                    event.consume();
                }
            });
        }
        catch (Exception e) {
            // On any load failure the whole application exits, so no caller ever works with a
            // half-built manager.
            ApplicationContext.getLogger().log("CallManager", "CallManager(MainController mainController)", e.getMessage(), e);
            Platform.exit();
        }
    }

    public Stage getCallStage() { return callStage; }
    public MainController getMainController() { return mainController; }
    public CallController getCallController() { return callController; }

    /**
     * Not wrapped in try, so connection errors reach the caller.
     */
    public void makeNewCall(String toAddress) {
        ConnectionManager.getConnection().call(ApplicationContext.getUser().getExtension(), toAddress);
    }

    /**
     * The dialog is ended on the server through finalizeCall before the incoming-call window, if
     * one was set, is hidden.
     */
    public void rejectCall(Dialog call) {
        inCall = false;
        finalizeCall(call);
        if (callIncomingStage != null) {
            callIncomingStage.hide();
        }
    }

    public void holdCall(Dialog call) {
        // Unlike the other actions there is no try here, so a non-numeric dialog id or a
        // connection error propagates to the caller.
        ConnectionManager.getConnection().holdCall(Integer.parseInt(call.getId()), ApplicationContext.getUser().getExtension());
    }

    public void resumeCall(Dialog call) {
        try {
            ConnectionManager.getConnection().retrieveCall(Integer.parseInt(call.getId()), ApplicationContext.getUser().getExtension());
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "resumeCall(Dialog call)", e.getMessage(), e);
        }
    }

    /**
     * Returns the id produced by the connection, or 0 if building the request or the barge itself
     * fails, so 0 means no barge took place.
     */
    public int bargeCall(Dialog silentMonitor) {
        int callId = 0;
        try {
            // To ext number is in silentMonitor.getToAddress().
            String url = "/finesse/api/Dialog/" + silentMonitor.getId();
            callId = ConnectionManager.getConnection().bargeCall(silentMonitor.getToAddress(), url);
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "bargeCall(Dialog silentMonitor)", e.getMessage(), e);
        }
        return callId;
    }

    /**
     * Direct transfer, transfer, conference and consult share one shape: origin call id, the
     * user's extension as the acting party and the destination; a failure is only logged, so the
     * caller gets no signal.
     */
    public void directTransferCall(int originCallId, String toAddress) {
        try {
            ConnectionManager.getConnection().directTransferCall(originCallId, ApplicationContext.getUser().getExtension(), toAddress);
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "directTransferCall(int originCallId, String toAddress)", e.getMessage(), e);
        }
    }

    public void transferCall(int originCallId, String toAddress) {
        try {
            ConnectionManager.getConnection().transferCall(originCallId, ApplicationContext.getUser().getExtension(), toAddress);
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "transferCall(int originCallId, String toAddress)", e.getMessage(), e);
        }
    }

    public void conferenceCall(int originCallId, String toAddress) {
        try {
            ConnectionManager.getConnection().conferenceCall(originCallId, ApplicationContext.getUser().getExtension(), toAddress);
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "conferenceCall(int originCallId, String toAddress)", e.getMessage(), e);
        }
    }

    public void consultCall(int originCallId, String toAddress) {
        try {
            ConnectionManager.getConnection().consultCall(originCallId, ApplicationContext.getUser().getExtension(), toAddress);
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "consultCall(int originCallId, String toAddress)", e.getMessage(), e);
        }
    }

    /**
     * Only the call id and the variables are sent; no extension is involved.
     */
    public void updateCallVariables(int originCallId, List<Dialog.MediaProperties.Callvariables.CallVariable> variables) {
        try {
            ConnectionManager.getConnection().updateCallVariables(originCallId, variables);
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "updateCallVariables(int originCallId, List<Dialog.MediaProperties.Callvariables.CallVariable> variables)", e.getMessage(), e);
        }
    }

    public void updateWrapUpReason(int originCallId, String wrapUpReason) {
        try {
            ConnectionManager.getConnection().updateWrapUpReason(originCallId, wrapUpReason);
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "updateWrapUpReason(int originCallId, String wrapUpReason)", e.getMessage(), e);
        }
    }

    /**
     * Also used by rejectCall, so rejecting and hanging up both end the dialog on the server.
     */
    public void finalizeCall(Dialog call) {
        try {
            ConnectionManager.getConnection().end(Integer.parseInt(call.getId()), ApplicationContext.getUser().getExtension());
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "finalizeCall(Dialog call)", e.getMessage(), e);
        }
    }

    public void acceptCall(Dialog call) {
        try {
            ConnectionManager.getConnection().answer(Integer.parseInt(call.getId()), ApplicationContext.getUser().getExtension());
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallManager", "acceptCall(Dialog call)", e.getMessage(), e);
        }
    }

    /**
     * Collects every non-blank variable value, one per line, with a trailing newline; values "A",
     * " ", null and "B" give "A\nB\n". Variable names are not included.
     */
    public String getCallVariables(Dialog call) {
        StringBuilder info = new StringBuilder();

        for (Dialog.MediaProperties.Callvariables.CallVariable variable : call.getMediaProperties().getCallvariables().getCallVariables()) {
            if (variable.getValue() != null && !variable.getValue().trim().isEmpty()) {
                info.append(variable.getValue() + "\n");
            }
        }

        return info.toString();
    }

    public void hideCallStage() {
        callStage.hide();
    }

    /**
     * The window is centred before each show; in active mode it stays always-on-top after being
     * raised and focused.
     */
    public void showCallStage() {
        setScreen();
        if (callStage.getIcons().size() < 1) {
            callStage.getIcons().add(new Image("view/images/logo_256-0.png"));
        }
        UserSettings userSettings = ApplicationContext.getInstance().getRegisteredObject(UserSettings.class);

        // In passive mode the window is shown without being pinned on top, focused or restored
        // from iconified.
        if(!userSettings.getPassiveMode()) {
            if (callStage.iconifiedProperty().getValue()) {
                callStage.setIconified(false);
            }
            callStage.setAlwaysOnTop(true);
            callStage.sizeToScene();
            callStage.show();
            callStage.toFront();
            callStage.requestFocus();
        }
        else {
            callStage.setAlwaysOnTop(false);
            callStage.sizeToScene();
            callStage.show();
        }
    }

    /**
     * Differs from the no-argument version in two ways: active mode drops always-on-top right
     * after raising, so the window comes forward without staying pinned, and passive mode can
     * defer to the main window through toBack.
     */
    public void showCallStage(Boolean toBack) {
        setScreen();
        if (callStage.getIcons().size() < 1) {
            callStage.getIcons().add(new Image("view/images/logo_256-0.png"));
        }
        UserSettings userSettings = ApplicationContext.getInstance().getRegisteredObject(UserSettings.class);

        if(!userSettings.getPassiveMode()) {
            if (callStage.iconifiedProperty().getValue()) {
                callStage.setIconified(false);
            }
            callStage.setAlwaysOnTop(true);
            callStage.sizeToScene();
            callStage.show();
            callStage.toFront();
            callStage.requestFocus();
            callStage.setAlwaysOnTop(false);
        }
        else {
            // With toBack in passive mode, the call window follows the main window: nothing is
            // shown while the main stage is hidden, it opens behind other windows while the main
            // stage is iconified, and it is raised otherwise.
            if (toBack) {
                Stage stage = mainController.getMainManager().getStage();
                Boolean mainVisible = stage.isShowing();
                if(mainVisible) {
                    Boolean mainIconified = stage.isIconified();
                    if(mainIconified){
                        callStage.setAlwaysOnTop(false);
                        callStage.sizeToScene();
                        // toBack is called before show so the window opens behind other windows
                        // instead of in front of them.
                        callStage.toBack();
                        callStage.show();
                    }
                    else {
                        callStage.setAlwaysOnTop(true);
                        callStage.sizeToScene();
                        callStage.show();
                        callStage.toFront();
                        callStage.requestFocus();
                        callStage.setAlwaysOnTop(false);

                    }
                }
            }
            else {
                if (callStage.iconifiedProperty().getValue()) {
                    callStage.setIconified(false);
                }
                callStage.setAlwaysOnTop(true);
                callStage.sizeToScene();
                callStage.show();
                callStage.toFront();
                callStage.requestFocus();
                callStage.setAlwaysOnTop(false);
            }
        }
    }

    public void showCallStageFromBaloon() {
        setScreen();
        // Only shown when the controller holds at least one dialog; passive mode is not consulted
        // here.
        if(callController.getDialogList().size() > 0) {
            callStage.sizeToScene();
            callStage.show();
            callStage.toFront();
            callStage.requestFocus();
        }
    }

    /**
     * Centres the call window on the screen rectangle from the screen helper; for a 1920-wide
     * screen at minX 0 and a 400-wide stage, x = (1920 - 400) / 2 = 760, and y is computed the
     * same way.
     */
    public void setScreen() {
        Rectangle2D primaryScreenBounds = ApplicationContext.getScreenHelper().getScreenRectangle2D();

        double x = primaryScreenBounds.getWidth();
        x = (x - callStage.getWidth()) / 2d;
        x += primaryScreenBounds.getMinX();
        callStage.setX(x);

        double y = primaryScreenBounds.getHeight();
        y = (y - callStage.getHeight()) / 2d;
        y += primaryScreenBounds.getMinY();
        callStage.setY(y);
    }

    public void setScreenFake() {
        // These coordinates lie beyond any ordinary display, which keeps the constructor's show
        // and hide out of view.
        callStage.setX(1000000000);
        callStage.setY(1000000000);
    }

    public boolean callStageVisiable(){
        return callStage.isShowing();
    }

    public void focusCallStage(){callStage.requestFocus();}

    public void resizeCallStageWidth() {
        // The controller receives the stage width less 20 pixels, not the full width.
        callController.resizeWindowWidth(callStage.getWidth() -20.0d);
    }

    public void handleCall(Dialog call) {
        // Every dialog update goes to the controller, which keeps the dialog list that
        // showCallStageFromBaloon checks.
        callController.handleUpdate(call);
    }

    public void closeCallStage() {
        callStage.close();
    }

    public void resetDialogList(){
        callController.resetDialogList();
    }

}
