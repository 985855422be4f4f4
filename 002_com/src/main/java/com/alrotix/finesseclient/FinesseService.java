/*
 * Declares the agent-side operations a client needs: reporting the server host, port and agent id,
 * logging in and out, changing agent state with a reason code, and reading user, dialog, queue,
 * phone book, real-time and system data. It also covers controlling calls by dialog and
 * participant id. Every operation except login reports failure through FinesseServiceException,
 * and login declares the broader Exception. The meaning of the int results is left to
 * implementations.
 */
package com.alrotix.finesseclient;

import com.alrotix.finesseclient.impl.FinesseServiceException;
import com.alrotix.finesseclient.model.Dialog;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.finesseclient.model.RealTimeInfo;
import com.alrotix.finesseclient.model.ReasonCodes;
import com.alrotix.finesseclient.model.State;
import com.alrotix.finesseclient.model.SystemInfo;
import com.alrotix.finesseclient.model.User;

public interface FinesseService {
    String getHost();
    int getPort();

    String getAgentId();

    int login(String extension) throws Exception;
    int logout(ReasonCodes.ReasonCode reasonCode) throws FinesseServiceException;
    int changeState(State state, ReasonCodes.ReasonCode reasonCode) throws FinesseServiceException;
    ReasonCodes getReasonCodes(State state) throws FinesseServiceException;

    User getUser() throws FinesseServiceException;
    Dialog getDialog(int dialogId) throws FinesseServiceException;
    Queues getQueues() throws FinesseServiceException;
    PhoneBooks getPhoneBooks() throws FinesseServiceException;

    /**
     * Call-control methods address one participant of one dialog by its two ids, and the transfer,
     * conference and consult variants below add a destination string.
     */
    int answer(int dialogId, int participantId) throws FinesseServiceException;
    int end(int dialogId, int participantId) throws FinesseServiceException;
    /**
     * Unlike the other call methods, call starts from a media id and a destination rather than
     * from an existing dialog.
     */
    int call(int mediaId, String destination) throws FinesseServiceException;
    int holdCall(int dialogId, int participantId)  throws FinesseServiceException;
    int retrieveCall(int dialogId, int participantId)  throws FinesseServiceException;

    int directTransferCall(int dialogId, int participantId, String destination)  throws FinesseServiceException;
    int transferCall(int dialogId, int participantId, String destination)  throws FinesseServiceException;
    int conferenceCall(int dialogId, int participantId, String destination)  throws FinesseServiceException;
    int consultCall(int dialogId, int participantId, String destination)  throws FinesseServiceException;

    RealTimeInfo getRealTimeInfo() throws FinesseServiceException;
    SystemInfo getSystemInfo() throws FinesseServiceException;
}
