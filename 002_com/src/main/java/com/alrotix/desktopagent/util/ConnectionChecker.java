/*
 * Polls the agent's connection every five seconds on a background thread and keeps the status
 * label and disconnected overlay in step with the result. While the last check succeeded, each
 * tick calls checkConnection; after a failure, each tick calls ConnectionManager.reconnect instead
 * and, on success, re-checks, re-registers the main controller's listeners and reloads dialogs.
 * checkConnection reads the user from the current connection and treats a LOGOUT state or any
 * exception as disconnected. The isConnected flag is read by the scheduler thread, and after
 * construction it is only changed inside Platform.runLater blocks on the JavaFX thread. cancelTask
 * stops the polling.
 */
package com.alrotix.desktopagent.util;

import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.page.call.CallManager;
import com.alrotix.desktopagent.page.main.MainController;
import com.alrotix.desktopagent.page.supervisor.SupervisorManager;
import com.alrotix.desktopagent.transport.Host;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

public class ConnectionChecker {

    private CallManager callManager;
    private SupervisorManager supervisorManager;
    private Label statusPanel;
    private Pane disconnectedPanel;
    private BorderPane mainContent;
    private ScheduledFuture connectionTask;
    /**
     * Chooses the branch on each tick; starting at true makes the first tick, which runs at once,
     * a plain check rather than a reconnect.
     */
    private Boolean isConnected;
    private MainController mainController;

    public ConnectionChecker(Label statusPanel, CallManager callManager, SupervisorManager supervisorManager, Pane disconnectedPanel, BorderPane mainContent,
                             MainController mainController) {

        this.statusPanel = statusPanel;
        this.callManager = callManager;
        this.supervisorManager = supervisorManager;
        this.disconnectedPanel = disconnectedPanel;
        this.mainContent = mainContent;
        this.mainController = mainController;
        isConnected = true;
        // Fixed rate with zero initial delay and a five second period; the returned future is kept
        // so cancelTask can stop it.
        connectionTask = Executors
                .newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(() -> {

                                         // An exception escaping a scheduleAtFixedRate task
                                         // suppresses all later runs, so this outer catch keeps
                                         // the polling alive.
                                         try{
                                             if (isConnected) {
                                                 checkConnection();
                                             }
                                             else {
                                                 try {
                                                     // A false result leaves isConnected false, so the
                                                     // next tick tries to reconnect again.
                                                     if (ConnectionManager.reconnect()) {
                                                         // checkConnection queues the flag and label update
                                                         // first; listeners are re-registered on this
                                                         // scheduler thread, while getDialogs is sent to the
                                                         // JavaFX thread.
                                                         checkConnection(); mainController.initializeListeners();
                                                         Platform.runLater(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 mainController.getDialogs();}
                                                         });
                                                     }
                                                 } catch (Exception e) {
                                                     // A reconnect error is shown as an alert on the
                                                     // JavaFX thread; the flag stays false, so
                                                     // reconnecting is retried on the next tick.
                                                     Platform.runLater(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             mainController.setReconnectAlert(e.getMessage());
                                                         }
                                                     });
                                                 }
                                             }
                                         }catch (Exception e){}

                                     },
                                     0, 5, TimeUnit.SECONDS);
    }


    public void cancelTask() {

        if (connectionTask != null) {

            // Passing true interrupts a tick that is running at that moment, as well as preventing
            // further runs.
            connectionTask.cancel(true);
        }

    }

    public void checkConnection() {

        try {User user = ConnectionManager.getConnection().getUser();
             // A logged-out user is turned into an exception so it takes the same disconnected
             // path as a lost connection; a null user or state throws and ends up there too.
             if(user.getState().equals(State.LOGOUT)){
                 throw new Exception();
             }

            // JavaFX nodes must be changed on the JavaFX thread, so the flag only flips once this
            // runnable runs, and a tick that comes in between still sees the old value.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    setStatusInfoLabel(user);
                    disconnectedPanel.toBack();
                    isConnected = true;
                }
            });

        } catch (Exception e) {
            try {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // Setting false here switches the next scheduler tick to the reconnect
                        // branch.
                        isConnected = false;
                        setStatusInfoLabel();

                        disconnectedPanel.toFront();
                        if (callManager.callStageVisiable()) {
                            callManager.hideCallStage();
                        }

                        // supervisorManager may be null, so it is checked before its window is
                        // hidden; the call window is closed and the dialog list is cleared in
                        // every disconnect.
                        if (supervisorManager != null && supervisorManager.isShowing()) {
                            supervisorManager.Hide();
                        }

                        callManager.resetDialogList();
                    }
                });
            }catch (Exception e1){}
        }
    }



    private void setStatusInfoLabel(User user) {

        Host currentHost = ConnectionManager.getConnection().getCurrentHost();
        this.statusPanel.getStyleClass().remove("red-background");
        this.statusPanel.getStyleClass().add("green-background");
        // Produces text such as "Connected to <Finesse server> as <first name>" from the
        // connection's current host.
        this.statusPanel.setText("Connected to " + currentHost.getFinesseServer() + " as " + user.getFirstName());

    }


    private void setStatusInfoLabel() {

        statusPanel.getStyleClass().remove("green-background");
        statusPanel.getStyleClass().add("red-background");

        statusPanel.setText("Disconnected, trying to reconnect");

    }

    /**
     * Returns the last value applied on the JavaFX thread, which may lag behind a runLater update
     * that is still pending.
     */
    public Boolean isConnected(){
        return isConnected;
    }


}
