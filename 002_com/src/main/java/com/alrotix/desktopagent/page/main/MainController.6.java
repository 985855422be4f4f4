package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.component.LabelBarChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.AgentCSQStats;
import com.alrotix.desktopagent.model.CallPageContact;
import com.alrotix.desktopagent.model.QueueLocal;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.desktopagent.model.RealTimeInfo;
import com.alrotix.desktopagent.model.RealTimeInfoLocal;
import com.alrotix.desktopagent.model.VoiceIAQStats;
import com.alrotix.desktopagent.page.call.CallManager;
import com.alrotix.desktopagent.util.ConnectionChecker;
import com.alrotix.desktopagent.util.MiscMethods;
import java.util.ArrayList;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public class MainController {

    private MainManager mainManager;
    private CallManager callManager;

    private PieChart.Data totalReservedTime;
    private PieChart.Data totalWorkTime;
    private PieChart.Data totalTalkTime;
    private PieChart.Data totalHoldTime;
    private PieChart.Data totalReadyTime;
    private PieChart.Data totalNotReadyTime;

    private XYChart.Data<String, Integer> avgDurationReservedTime;
    private XYChart.Data<String, Integer> avgDurationWorkTime;
    private XYChart.Data<String, Integer> avgDurationTalkTime;
    private XYChart.Data<String, Integer> avgDurationHoldTime;
    private XYChart.Data<String, Integer> avgDurationReadyTime;
    private XYChart.Data<String, Integer> avgDurationNotReadyTime;
    private XYChart.Data<String, Integer> longestDurationReservedTime;
    private XYChart.Data<String, Integer> longestDurationWorkTime;
    private XYChart.Data<String, Integer> longestDurationTalkTime;
    private XYChart.Data<String, Integer> longestDurationHoldTime;
    private XYChart.Data<String, Integer> longestDurationReadyTime;
    private XYChart.Data<String, Integer> longestDurationNotReadyTime;
    private XYChart.Data<String, Integer> totalDurationReservedTime;
    private XYChart.Data<String, Integer> totalDurationWorkTime;
    private XYChart.Data<String, Integer> totalDurationTalkTime;
    private XYChart.Data<String, Integer> totalDurationHoldTime;
    private XYChart.Data<String, Integer> totalDurationReadyTime;
    private XYChart.Data<String, Integer> totalDurationNotReadyTime;
    private int breakDurationTime;

    private ConnectionChecker connectionChecker;
    private long stateDurationTimer;
    @FXML
    public Label breakDurationLabel;

    @FXML
    private Label loginTimeValue, timeInStateValue;

    @FXML
    private Label answeredCalls;

    @FXML
    private Label answeredCallsStats;

    @FXML
    private Label abandonedCalls;

    @FXML
    private Label abandonedCallsStats;

    @FXML
    private Label averageTalkTime;

    @FXML
    private Label averageTalkTimeStats;

    @FXML
    private Label averageSpeedAnswer;

    @FXML
    private Label averageSpeedAnswerStats;

    @FXML
    private Label maxTalkTimeStats;

    @FXML
    private Label callInQueuesValue;

    @FXML
    private Label oldestInQueueValue;

    @FXML
    private ProgressBar breakDuration;

    @FXML
    private TableView<AgentCSQStats> myQueuesTable;

    @FXML
    private TableView<VoiceIAQStats> otherQueuesTable;
    @FXML
    private TableView<QueueLocal> myQueuesTableLocal;

    @FXML
    private LabelBarChart<String, Integer> averageDurationsChart;

    @FXML
    private LabelBarChart<String, Integer> longestDurationsChart;

    @FXML
    private LabelBarChart<String, Integer> totalDurationsChart;

    @FXML
    private TabPane tabPaneQueues;

    @FXML
    private TableColumn nameOtherQueues;

    private void updateRealTimeInfo(RealTimeInfo realTimeInfo) {
        if (realTimeInfo == null || !connectionChecker.isConnected()) {
            return;
        }

        // updating progress bar for taking a break
        double progress = breakDurationTime / (double) 3600000;
        breakDuration.setProgress(progress > 1 ? 1 : progress);

        breakDurationLabel.setText(MiscMethods.getTime(breakDurationTime));
        // updates labels to represent realTime info
        loginTimeValue.setText(MiscMethods.getTime(realTimeInfo.getLogonDuration()));
        stateDurationTimer += 1000;
        timeInStateValue.setText(MiscMethods.getTime(stateDurationTimer));
        callInQueuesValue.setText("" + realTimeInfo.getCallInQueues());
        oldestInQueueValue.setText(MiscMethods.getTime(realTimeInfo.getOldestInQueue()));
        thresholdChanges(realTimeInfo.getCallInQueues(), realTimeInfo.getOldestInQueue() > 0 ? realTimeInfo.getOldestInQueue() : 0L);
        answeredCalls.setText("" + realTimeInfo.getAnsweredCalls());
        abandonedCalls.setText("" + realTimeInfo.getAbandonedCalls());
        averageTalkTime.setText(MiscMethods.getTime(realTimeInfo.getAverageTalkDuration()));
        averageSpeedAnswer.setText(MiscMethods.getTime(realTimeInfo.getAverageSpeedOfAnswer()));
        answeredCallsStats.setText("" + realTimeInfo.getAnsweredCalls());
        abandonedCallsStats.setText("" + realTimeInfo.getAbandonedCalls());
        averageTalkTimeStats.setText(MiscMethods.getTime(realTimeInfo.getAverageTalkDuration()));
        averageSpeedAnswerStats.setText(MiscMethods.getTime(realTimeInfo.getAverageSpeedOfAnswer()));
        maxTalkTimeStats.setText(MiscMethods.getTime(realTimeInfo.getLongestTalkDuration()));
        int totalTime = realTimeInfo.getTotalTime();

        // updates pie chart
        totalReservedTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalReservedTime(), totalTime));
        totalWorkTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalWorkTime(), totalTime));
        totalTalkTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalTalkTime(), totalTime));
        totalHoldTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalHoldTime(), totalTime));
        totalReadyTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalReadyTime(), totalTime));
        totalNotReadyTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalNotReadyTime(), totalTime));

        // updates averageDurations bar chart
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReservedTime, realTimeInfo.getTotalReservedTime() / (realTimeInfo.getCallsReceived() > 0 ? realTimeInfo.getCallsReceived() : 1) > 15 ? 15 : realTimeInfo.getTotalReservedTime() / (realTimeInfo.getCallsReceived() > 0 ? realTimeInfo.getCallsReceived() : 1));
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationWorkTime, realTimeInfo.getAverageWorkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationTalkTime, realTimeInfo.getAverageTalkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationHoldTime, realTimeInfo.getAverageHoldDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReadyTime, realTimeInfo.getAverageReadyTime());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationNotReadyTime, realTimeInfo.getAverageNotReadyTime());

        // updates longestDurations bar chart
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReservedTime, realTimeInfo.getTotalReservedTime() / (realTimeInfo.getCallsReceived() > 0 ? realTimeInfo.getCallsReceived() : 1) > 15 ? 15 : realTimeInfo.getTotalReservedTime() / (realTimeInfo.getCallsReceived() > 0 ? realTimeInfo.getCallsReceived() : 1));
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationWorkTime, realTimeInfo.getMaxWorkTime());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationTalkTime, realTimeInfo.getLongestTalkDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationHoldTime, realTimeInfo.getLongestHoldDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReadyTime, realTimeInfo.getMaxReadyTime());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationNotReadyTime, realTimeInfo.getMaxNotReadyTime());

        // updates totalDurations bar chart
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReservedTime, realTimeInfo.getTotalReservedTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationWorkTime, realTimeInfo.getTotalWorkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationTalkTime, realTimeInfo.getTotalTalkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationHoldTime, realTimeInfo.getTotalHoldTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReadyTime, realTimeInfo.getTotalReadyTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationNotReadyTime, realTimeInfo.getTotalNotReadyTime());

        // updates myQueuesTable
        List<AgentCSQStats> agentCSQStats = realTimeInfo.getAgentCSQStats();
        myQueuesTable.getItems().clear();
        otherQueuesTable.getItems().clear();
        for (AgentCSQStats agentCSQStat : agentCSQStats) {
            if (agentCSQStat.getAgentIds().contains(ApplicationContext.getUser().getLoginId())) {
                myQueuesTable.getItems().add(agentCSQStat);

            }
        }

        createQueuesTable(realTimeInfo);
    }

    private void updateRealTimeInfoLocal(RealTimeInfoLocal realTimeInfoLocal, Queues queues) {
        // updating progress bar for taking a break
        double progress = realTimeInfoLocal.getBreakDurationTime() / (double) 3600000;
        breakDuration.setProgress(progress > 1 ? 1 : progress);
        breakDurationLabel.setText(MiscMethods.getTime(realTimeInfoLocal.getBreakDurationTime()));
        // update labels to represent localRealTime info
        loginTimeValue.setText(MiscMethods.getTime(realTimeInfoLocal.getLogonDuration()));
        timeInStateValue.setText(MiscMethods.getTime(realTimeInfoLocal.getDurationInStateMillis()));
        callInQueuesValue.setText("" + queues.getCallInQueues());
        if (queues.getOldestInQueue() > 0) {
            oldestInQueueValue.setText(MiscMethods.getTime(System.currentTimeMillis() - queues.getOldestInQueue()));
        } else {
            oldestInQueueValue.setText(MiscMethods.getTime(0L));
        }
        thresholdChanges(queues.getCallInQueues(), queues.getOldestInQueue() > 0 ? queues.getOldestInQueue() : 0L);
        answeredCalls.setText("" + realTimeInfoLocal.getAnsweredCalls());
        abandonedCalls.setText("" + realTimeInfoLocal.getAbandonedCalls());
        averageTalkTime.setText(MiscMethods.getTime(realTimeInfoLocal.getAverageTalkDuration()));
        averageSpeedAnswer.setText(MiscMethods.getTime(realTimeInfoLocal.getAverageSpeedOfAnswer()));
        answeredCallsStats.setText("" + realTimeInfoLocal.getAnsweredCalls());
        abandonedCallsStats.setText("" + realTimeInfoLocal.getAbandonedCalls());
        averageTalkTimeStats.setText(MiscMethods.getTime(realTimeInfoLocal.getAverageHandleDuration()));
        averageSpeedAnswerStats.setText(MiscMethods.getTime(realTimeInfoLocal.getAverageSpeedOfAnswer()));
        maxTalkTimeStats.setText(MiscMethods.getTime(realTimeInfoLocal.getLongestTalkDuration()));
        int totalTime = realTimeInfoLocal.getTotalTime();

        // updates pie chart for localInfo
        totalReservedTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalReservedTime(), totalTime));
        totalWorkTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalWorkTime(), totalTime));
        totalTalkTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalTalkTime(), totalTime));
        totalHoldTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalHoldTime(), totalTime));
        totalReadyTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalReadyTime(), totalTime));
        totalNotReadyTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalNotReadyTime(), totalTime));

        // updates averageDurations bar chart for localInfo
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReservedTime, realTimeInfoLocal.getAverageReservedDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationWorkTime, realTimeInfoLocal.getAverageWorkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationTalkTime, realTimeInfoLocal.getAverageTalkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationHoldTime, realTimeInfoLocal.getAverageHoldDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReadyTime, realTimeInfoLocal.getAverageReadyTime());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationNotReadyTime, realTimeInfoLocal.getAverageNotReadyTime());

        // updates longestDurations bar chart for localInfo
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReservedTime, realTimeInfoLocal.getLongestReservedDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationWorkTime, realTimeInfoLocal.getLongestWorkDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationTalkTime, realTimeInfoLocal.getLongestTalkDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationHoldTime, realTimeInfoLocal.getLongestHoldDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReadyTime, realTimeInfoLocal.getLongestReadyDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationNotReadyTime, realTimeInfoLocal.getLongestNotReadyDuration());

        // updates totalDurations bar chart for localInfo
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReservedTime, realTimeInfoLocal.getTotalReservedTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationWorkTime, realTimeInfoLocal.getTotalWorkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationTalkTime, realTimeInfoLocal.getTotalTalkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationHoldTime, realTimeInfoLocal.getTotalHoldTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReadyTime, realTimeInfoLocal.getTotalReadyTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationNotReadyTime, realTimeInfoLocal.getTotalNotReadyTime());

        // updates myQueuesTable for localInfo (mine)
        myQueuesTableLocal.getItems().clear();
        for (Queues.Queue queue : queues.getQueues()) {
            QueueLocal queueLocal = new QueueLocal();
            queueLocal.setName(queue.getName());
            if (queue.getStatistics().getCallsInQueue() > 0) {
                queueLocal.setCallsInQueue(queue.getStatistics().getCallsInQueue());
            } else {
                queueLocal.setCallsInQueue(0);
            }
            if (queue.getStatistics().getStartTimeOfLongestCallInQueue() != null) {
                queueLocal.setCurrentOldestInMin(MiscMethods.getTime(System.currentTimeMillis() - queue.getStatistics().getLocalStartTimeOfLongestCallInQueue()));
            } else {
                queueLocal.setCurrentOldestInMin("00:00");
            }
            myQueuesTableLocal.getItems().add(queueLocal);
        }
    }

    public void setMainManager(MainManager mainManager) {
        this.mainManager = mainManager;
    }

    public CallManager getCallManager() {
        return callManager;
    }

    /**
     * Fills otherQueuesTable with the queues the agent is not part of, makes their names clickable
     * and resizes the queue tables.
     *
     * @param realTimeInfo Single real time info object.
     */
    public void createQueuesTable(RealTimeInfo realTimeInfo) {
        ObservableList<VoiceIAQStats> dataVoice = FXCollections.observableArrayList();
        // converts queues set to observable list
        List<AgentCSQStats> agentCSQStats = realTimeInfo.getAgentCSQStats();
        List<VoiceIAQStats> voiceIAQStatses = realTimeInfo.getVoiceIAQStatses();
        List<VoiceIAQStats> voiceIAQStatsesTemp = new ArrayList<>(voiceIAQStatses);
        for (AgentCSQStats agentCSQStat : agentCSQStats) {
            if (agentCSQStat.getAgentIds().contains(ApplicationContext.getUser().getLoginId())) {
                for (VoiceIAQStats voiceIAQStat : voiceIAQStatses) {
                    if (voiceIAQStat.getEsdName().equals(agentCSQStat.getName())) {
                        voiceIAQStatsesTemp.remove(voiceIAQStat);
                    }
                }
            }
        }
        dataVoice.addAll(voiceIAQStatsesTemp);

        // creates callback for a table cell that includes ability to make it clickable
        Callback<TableColumn, TableCell> cellFactory =
                new Callback<TableColumn, TableCell>() {
                    @Override
                    public TableCell call(final TableColumn param) {
                        final TableCell cell = new TableCell<CallPageContact, String>() {

                            @Override
                            public void updateItem(String item, boolean empty) {
                                super.updateItem(item, empty);
                                setText(empty ? null : getString());
                                setGraphic(null);
                            }

                            private String getString() {
                                return getItem() == null ? "" : getItem().toString();
                            }
                        };
                        // adds all necessary eventHandlers for click event
                        cell.addEventFilter(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent event) {
                                if (!((TableCell) event.getSource()).isEmpty()) {
                                    handleTransferToQueue(event);
                                }
                            }
                        });

                        return cell;
                    }
                };
        nameOtherQueues.setCellValueFactory(new PropertyValueFactory<VoiceIAQStats, String>("esdName"));
        nameOtherQueues.setCellFactory(cellFactory);
        otherQueuesTable.setItems(dataVoice);

        // resizing tables
        int size = 1;
        if (myQueuesTable.getItems().size() >= otherQueuesTable.getItems().size()) {
            size = myQueuesTable.getItems().size();
        } else {
            size = otherQueuesTable.getItems().size();
        }
        int height = size * (int) myQueuesTable.getFixedCellSize() + 5;
        myQueuesTable.setPrefHeight(height);
        myQueuesTable.setMaxHeight(height);
        myQueuesTable.setMinHeight(height);
        otherQueuesTable.setPrefHeight(height);
        otherQueuesTable.setMaxHeight(height);
        otherQueuesTable.setMinHeight(height);
        tabPaneQueues.setPrefHeight(height + 50);
        tabPaneQueues.setMaxHeight(height + 50);
        tabPaneQueues.setMinHeight(height + 50);
        tabPaneQueues.autosize();

    }
}
