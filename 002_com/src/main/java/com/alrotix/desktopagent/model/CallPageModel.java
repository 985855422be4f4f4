/*
 * Holds one call's page state for other code to read and update. That state is the Dialog, a
 * stopwatch and scheduled task for each of the call, hold and recording timers, the caller text,
 * the wrap-up and CRM flags, and the workflows already run. The class has no logic: each getter
 * returns exactly what its setter stored.
 */
package com.alrotix.desktopagent.model;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.lang3.time.StopWatch;

/**
 * No constructor sets defaults, so every Boolean and object field starts null and startTime starts
 * at 0 until a setter runs. Callers of the Boolean getters must allow for null.
 */
public class CallPageModel {
	private Dialog dialog;
	/**
	 * watch/task, watchHold/taskHold and watchRecord/taskRecord each pair a StopWatch with a
	 * ScheduledFuture. Nothing here starts, stops or cancels them; that falls to the code that
	 * holds them.
	 */
	private StopWatch watch;
	private ScheduledFuture task;
	private StopWatch watchHold;
	private ScheduledFuture taskHold;
	/**
	 * A plain long; no unit or range is enforced here.
	 */
	private long startTime;
	private String fromToString;
	private String wrapUpReason;
	private Boolean isCrmOpen;
        private Boolean isWrapUpReseted;
	private String fromToCallerName;
	private Boolean fromToCallerNameSet;
        private StopWatch watchRecord;
        private Boolean isRecording;
        private Boolean isPaused;
        private ScheduledFuture taskRecord;
        /**
         * Stored by reference: the setter keeps the caller's own list, so later changes to that
         * list show through the getter.
         */
        private List<String> executedWorkflows;

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public StopWatch getWatch() {
		return watch;
	}

	public void setWatch(StopWatch watch) {
		this.watch = watch;
	}

	public ScheduledFuture getTask() {
		return task;
	}

	public void setTask(ScheduledFuture task) {
		this.task = task;
	}

	public StopWatch getWatchHold() {
		return watchHold;
	}

	public void setWatchHold(StopWatch watchHold) {
		this.watchHold = watchHold;
	}

	public ScheduledFuture getTaskHold() {
		return taskHold;
	}

	public void setTaskHold(ScheduledFuture taskHold) {
		this.taskHold = taskHold;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getFromToString() {
		return fromToString;
	}

	public void setFromToString(String fromToString) {
		this.fromToString = fromToString;
	}

	public String getWrapUpReason() {
		return wrapUpReason;
	}

	public void setWrapUpReason(String wrapUpReason) {
		this.wrapUpReason = wrapUpReason;
	}

	public Boolean getIsCrmOpen() {
		return isCrmOpen;
	}

	public void setIsCrmOpen(Boolean isCrmOpen) {
		this.isCrmOpen = isCrmOpen;
	}
        
        public Boolean getIsWrapUpReseted() {
            return isWrapUpReseted;
        }

        public void setIsWrapUpReseted(Boolean isWrapUpReseted) {
            this.isWrapUpReseted = isWrapUpReseted;
        }

	public String getFromToCallerName() {
		return fromToCallerName;
	}

	public void setFromToCallerName(String fromToCallerName) {
		this.fromToCallerName = fromToCallerName;
	}

	public Boolean getFromToCallerNameSet() {
		return fromToCallerNameSet;
	}

	public void setFromToCallerNameSet(Boolean fromToCallerNameSet) {
		this.fromToCallerNameSet = fromToCallerNameSet;
	}
        
        public StopWatch getWatchRecord() {
            return watchRecord;
        }

        public void setWatchRecord(StopWatch watchRecord) {
            this.watchRecord = watchRecord;
        }
        
        public Boolean getIsRecording() {
            return isRecording;
        }

        public void setIsRecording(Boolean isRecording) {
            this.isRecording = isRecording;
        }
        
        public Boolean getIsPaused() {
            return isPaused;
        }

        public void setIsPaused(Boolean isPaused) {
            this.isPaused = isPaused;
        }

        public ScheduledFuture getTaskRecord() {
            return taskRecord;
        }

        public void setTaskRecord(ScheduledFuture taskRecord) {
            this.taskRecord = taskRecord;
        }

        public List<String> getExecutedWorkflows() {
            return executedWorkflows;
        }

        public void setExecutedWorkflows(List<String> executedWorkflows) {
            this.executedWorkflows = executedWorkflows;
        }

}
