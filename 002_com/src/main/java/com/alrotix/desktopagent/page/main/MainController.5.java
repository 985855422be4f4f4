package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.persistence.UserStateEntity;
import com.alrotix.agent.ui.persistence.UserStateRepository;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.RealTimeInfo;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.util.ConnectionChecker;
import com.alrotix.desktopagent.util.RealTimeInfoHelper;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;

public class MainController {

    private int breakDurationTime;

    private UserStateRepository userStateRepository;

    private CallController callController;

    private ScheduledFuture teamMessagesTask;
    private ScheduledFuture updateRealTimeInfoTask;

    private State beforeState;

    private ConnectionChecker connectionChecker;

    @FXML
    private TabPane tabPaneQueues;
    @FXML
    private Tab tabOtherQueues;
    @FXML
    private Tab tabMyQueues;
    @FXML
    private Tab tabMyQueuesLocal;

    @FXML
    private TextField callNumber;

    public void makeNewCall(ActionEvent actionEvent) {
        if(!callNumber.getText().isEmpty() && !(callNumber.getText().equals("" + ApplicationContext.getUser().getExtension())))
            callController.makeCallFromMain(callController.getCalNumber(callNumber.getText()));
    }

    public void makeNewCall(String number) {
        if (!number.isEmpty())
            callController.makeCallFromMain(number);
    }

    public void updateRealTimeInfo() {
        tabPaneQueues.getTabs().remove(tabMyQueuesLocal);

        updateRealTimeInfoTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                final RealTimeInfo realTimeInfo = ConnectionManager.getConnection().getRealTimeInfo();
                Platform.runLater(() -> {
                    updateRealTimeInfo(realTimeInfo);
                });

                UserStateEntity lastState = userStateRepository.getLastState();
                if (lastState != null && lastState.getReasonCode().contains(ApplicationContext.getResource().getString("break"))) {
                    breakDurationTime += 1000;
                }
            } catch (Exception ex) {
                ApplicationContext.getLogger().log("MainController", "updateRealTimeInfo()", ex.getMessage(), ex);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void updateRealTimeInfoLocal() {
        tabPaneQueues.getTabs().remove(tabOtherQueues);
        tabPaneQueues.getTabs().remove(tabMyQueues);
        tabPaneQueues.setStyle("-fx-tab-min-width:230px; -fx-tab-max-width:230px;");

        RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setDurationInStateMillis(0);

        // Every second: advance the local timers and update per-state counters on state changes
        updateRealTimeInfoTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLogonDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLogonDuration() + 1000);
                RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setDurationInStateMillis(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getDurationInStateMillis() + 1000);

                UserStateEntity lastState = userStateRepository.getLastState();
                if (lastState != null && lastState.getReasonCode().contains(ApplicationContext.getResource().getString("break"))) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setBreakDurationTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getBreakDurationTime() + 1000);
                }

                State state = ApplicationContext.getUser().getState();

                //State Reserved
                if (state == State.RESERVED ||
                        state == State.RESERVED_OUTBOUND ||
                        state == State.RESERVED_OUTBOUND_PREVIEW) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentReservedTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReservedTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalReservedTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalReservedTime() + 1000);
                }

                if (beforeState != State.RESERVED &&
                        beforeState != State.RESERVED_OUTBOUND &&
                        beforeState != State.RESERVED_OUTBOUND_PREVIEW &&
                        (state == State.RESERVED ||
                                state == State.RESERVED_OUTBOUND ||
                                state == State.RESERVED_OUTBOUND_PREVIEW)) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setReservedCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getReservedCount() + 1);
                }
                if ((beforeState == State.RESERVED ||
                        beforeState == State.RESERVED_OUTBOUND ||
                        beforeState == State.RESERVED_OUTBOUND_PREVIEW) &&
                        (state != State.RESERVED &&
                                state != State.RESERVED_OUTBOUND &&
                                state != State.RESERVED_OUTBOUND_PREVIEW)) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentReservedTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestReservedDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReservedTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestReservedDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReservedTime());
                }

                //State WorkReady + Work
                if (state == State.WORK_READY || state == State.WORK) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentWorkTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentWorkTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalWorkTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalWorkTime() + 1000);
                }
                if (beforeState != State.WORK_READY && beforeState != State.WORK &&
                        (state == State.WORK_READY || state == State.WORK)) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setWorkCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getWorkCount() + 1);
                }
                if ((beforeState == State.WORK_READY || beforeState == State.WORK) &&
                        (state != State.WORK_READY && state != State.WORK)) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentWorkTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestWorkDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentWorkTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestWorkDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentWorkTime());
                }

                //State Talking
                if (state == State.TALKING) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentTalkDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentTalkDuration() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalTalkTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalTalkTime() + 1000);
                }

                if (beforeState != State.TALKING && state == State.TALKING) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTalkCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTalkCount() + 1);
                }
                if (beforeState == State.TALKING && state != State.TALKING) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentTalkDuration(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestTalkDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentTalkDuration()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestTalkDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentTalkDuration());
                }

                //State OnHold
                if (state == State.HOLD) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentHoldTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentHoldTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalHoldTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalHoldTime() + 1000);
                }

                if (beforeState != State.HOLD && state == State.HOLD) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setHoldCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getHoldCount() + 1);
                }
                if (beforeState == State.HOLD && state != State.HOLD) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentHoldTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestHoldDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentHoldTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestHoldDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentHoldTime());
                }

                //State Ready
                if (state == State.READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentReadyTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReadyTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalReadyTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalReadyTime() + 1000);
                }

                if (beforeState != State.READY && state == State.READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setReadyCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getReadyCount() + 1);
                }
                if (beforeState == State.READY && state != State.READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentReadyTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestReadyDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReadyTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestReadyDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReadyTime());
                }

                //State NotReady
                if (state == State.NOT_READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentNotReadyTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentNotReadyTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalNotReadyTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalNotReadyTime() + 1000);
                }

                if (beforeState != State.NOT_READY && state == State.NOT_READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setNotReadyCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getNotReadyCount() + 1);
                }
                if (beforeState == State.NOT_READY && state != State.NOT_READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentNotReadyTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestNotReadyDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentNotReadyTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestNotReadyDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentNotReadyTime());
                }

                //Answered / abandoned call counters
                if (beforeState == State.RESERVED && state == State.TALKING) {
                    //CALL Answered Process
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setAnsweredCalls(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getAnsweredCalls() + 1);
                }

                if (beforeState == State.RESERVED && state == State.NOT_READY) {
                    //CALL Abandoned Process
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setAbandonedCalls(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getAbandonedCalls() + 1);
                }

                beforeState = state;
                RealTimeInfoHelper.getInstance().saveRealTimeInfo();

                Platform.runLater(() -> {
                    updateRealTimeInfoLocal(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal(), ConnectionManager.getConnection().getQueues());
                });
            } catch (Exception ex) {
                ApplicationContext.getLogger().log("MainController", "updateRealTimeInfoLocal()", ex.getMessage(), ex);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void updateAlerts() {
        teamMessagesTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                if (connectionChecker == null || connectionChecker.isConnected()) {
                    printAlerts(getTeamAlerts(ApplicationContext.getSettings().getTeam()));
                }
            } catch (Exception ex) {
                ApplicationContext.getLogger().log("MainController", "updateAlerts()", ex.getMessage(), ex);
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

}
