/*
 * Fetches wallboard data over HTTP for the desktop agent: reason codes, team member lists,
 * service-level call figures, outbound agent lists and one agent's current call. Each method
 * builds a URL from the wallboard1 host in the application settings, asks the given RESTApi for
 * JSON and wraps the reply in a model object. On any exception it logs and repeats the request
 * against the wallboard2 host. The first five methods rethrow the second failure, while
 * getAgentActiveCall logs it and returns null. Host names, the login id and the logger all come
 * from ApplicationContext, which must be ready before any call.
 */
package com.alrotix.desktopagent.util;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.OutboundMembers;
import com.alrotix.desktopagent.model.WBAllCalls;
import com.alrotix.desktopagent.model.WBReasonCodes;
import com.alrotix.desktopagent.model.WBTeamMembers;
import com.alrotix.finesseclient.impl.RESTApi;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class WBTeamHelper
{
    public static WBReasonCodes getReasonCodes(RESTApi api) throws Exception
    {
        // This empty instance is only a placeholder: a success on either host replaces it, and a
        // failure on both is rethrown, so the caller never receives it.
        WBReasonCodes reasonCodes = new WBReasonCodes();
        try
        {
            // Reason codes are served on port 3000, while the team and call lists use port 8080.
            final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":3000/reasoncode/allreasoncode/";
            reasonCodes = new WBReasonCodes( api.getJsonObject( teamUri ) );
        }
        catch( final Exception e )
        {
            // The first host's error is only logged here, because just the second host's exception
            // reaches the caller.
            ApplicationContext.getLogger().log("WBTeamHelper", "getReasonCodes(RESTApi api)", e.getMessage(), e); //$NON-NLS-1$
            try 
            {
                final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard2() + ":3000/reasoncode/allreasoncode/";
                reasonCodes = new WBReasonCodes( api.getJsonObject( teamUri ) );
            }
            catch( final Exception ex )
            {
                ApplicationContext.getLogger().log("WBTeamHelper", "getReasonCodes(RESTApi api)", ex.getMessage(), ex); //$NON-NLS-1$
                // Rethrowing the backup host's exception means callers see only the second
                // failure, not the first.
                throw ex;
            }
        }
        return reasonCodes;
    } //getReasonCodes()
    
    /**
     * Returns the logged-in user's team, with the reply read as a JSON array and passed to the
     * array form of the WBTeamMembers constructor.
     */
    public static WBTeamMembers getWBTeamMembersUCCX(RESTApi api) throws Exception
    {
        WBTeamMembers wbTeamMembers = new WBTeamMembers();
        try
        {
            // The login id ends the path, so the list is tied to the current user;
            // ApplicationContext.getUser() must return a user when this runs.
            final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":8080/teamlist/" + ApplicationContext.getUser().getLoginId() + "/";
            wbTeamMembers = new WBTeamMembers( api.getJsonArray( teamUri ) );
        }
        catch( final Exception e )
        {
            ApplicationContext.getLogger().log("WBTeamHelper", "getWBTeamMembersUCCX(RESTApi api)", e.getMessage(), e); //$NON-NLS-1$
            try 
            {
                final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard2() + ":8080/teamlist/" + ApplicationContext.getUser().getLoginId() + "/";
                wbTeamMembers = new WBTeamMembers( api.getJsonArray( teamUri ) );
            }
            catch( final Exception ex )
            {
                ApplicationContext.getLogger().log("WBTeamHelper", "getWBTeamMembersUCCX(RESTApi api)", ex.getMessage(), ex); //$NON-NLS-1$
                throw ex;
            }
        }
        
        return wbTeamMembers;
    } //getWBTeamMembersUCCX()
    
    /**
     * Same two-host fallback as the other methods; the reply is read as a JSON object and wrapped
     * in WBAllCalls.
     */
    public static WBAllCalls getServiceLevels(RESTApi api) throws Exception
    {
        WBAllCalls allCalls = new WBAllCalls();
        try
        {
            //wallboard1 or wallboard2
            final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":8080/slcalls2/allcalls";
            allCalls = new WBAllCalls( api.getJsonObject( teamUri ) );
        }
        catch( final Exception e )
        {
            ApplicationContext.getLogger().log("WBTeamHelper", "getServiceLevels(RESTApi api)", e.getMessage(), e); //$NON-NLS-1$
            try 
            {
                final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard2() + ":8080/slcalls2/allcalls/";
                allCalls = new WBAllCalls( api.getJsonObject( teamUri ) );
            }
            catch( final Exception ex )
            {
                ApplicationContext.getLogger().log("WBTeamHelper", "getServiceLevels(RESTApi api)", ex.getMessage(), ex); //$NON-NLS-1$
                throw ex;
            }
        }
        
        return allCalls;
    } //getServiceLevels()
    
    /**
     * Uses the same team-list URLs as the UCCX variant but reads the reply as a JSON object, so
     * the object form of the WBTeamMembers constructor parses it.
     */
    public static WBTeamMembers getWBTeamMembersUCCE(RESTApi api) throws Exception
    {
        WBTeamMembers wbTeamMembers = new WBTeamMembers();
        try
        {
            final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":8080/teamlist/" + ApplicationContext.getUser().getLoginId() + "/";
            wbTeamMembers = new WBTeamMembers( api.getJsonObject( teamUri ) );
        }
        catch( final Exception e )
        {
            ApplicationContext.getLogger().log("WBTeamHelper", "getWBTeamMembersUCCE(RESTApi api)", e.getMessage(), e); //$NON-NLS-1$
            try 
            {
                final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard2() + ":8080/teamlist/" + ApplicationContext.getUser().getLoginId() + "/";

                wbTeamMembers = new WBTeamMembers( api.getJsonObject( teamUri ) );
            }
            catch( final Exception ex )
            {
                ApplicationContext.getLogger().log("WBTeamHelper", "getWBTeamMembersUCCE(RESTApi api)", ex.getMessage(), ex); //$NON-NLS-1$
                throw ex;
            }
        }
        return wbTeamMembers;
    } //getWBTeamMembersUCCE()
    
    /**
     * Loads the agent list from the agentext endpoint on port 8080 and wraps it in
     * OutboundMembers, trying wallboard2 if wallboard1 fails.
     */
    public static OutboundMembers getTeamOutbound(RESTApi api) throws Exception
    {
        OutboundMembers outboundMembers = new OutboundMembers();
        try
        {
            final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":8080/agentext/allagents/";
            outboundMembers = new OutboundMembers( api.getJsonObject( teamUri ) );
        }
        catch( final Exception e )
        {
            ApplicationContext.getLogger().log("WBTeamHelper", "getTeamOutbound(RESTApi api)", e.getMessage(), e); //$NON-NLS-1$
            try 
            {
                final String teamUri = "http://" + ApplicationContext.getSettings().getWallboard2() + ":8080/agentext/allagents/";
                outboundMembers = new OutboundMembers( api.getJsonArray( teamUri ) );
            }
            catch( final Exception ex )
            {
                ApplicationContext.getLogger().log("WBTeamHelper", "getTeamOutbound(RESTApi api)", ex.getMessage(), ex); //$NON-NLS-1$
                throw ex;
            }
        }
        return outboundMembers;
    } //getTeamOutbound()
    
    /**
     * Describes the agent's first active call as "to" plus the called device or "from" plus the
     * calling device, and returns null when no answer can be found; request failures are logged,
     * not thrown.
     */
    public static String getAgentActiveCall(RESTApi api, String agentId)
    {
        // Stays null when both hosts fail, and the status check below then makes the method return
        // null.
        JsonObject result = null;
        try
        {
            // Active calls come from a separate service on port 8085, keyed by the agent id in the
            // path.
            final String uri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":8085/api/agents/" + agentId + "/activecalls";
            result = api.getJsonObject( uri );
        }
        catch( final Exception e )
        {
            ApplicationContext.getLogger().log("WBTeamHelper", " getAgentActiveCall(RESTApi api)", e.getMessage(), e); //$NON-NLS-1$
            try 
            {
                final String uri = "http://" + ApplicationContext.getSettings().getWallboard2() + ":8085/api/agents/" + agentId + "/activecalls";
                result = api.getJsonObject( uri );
            }
            catch( final Exception ex )
            {
                ApplicationContext.getLogger().log("WBTeamHelper", " getAgentActiveCall(RESTApi api)", ex.getMessage(), ex); //$NON-NLS-1$
            }
        }
        
        String number = null;
        
        // Only status 1 counts as success; a reply with no status field defaults to 0 and yields
        // null.
        if( result != null && result.getInt( "status", 0 ) == 1 )
        {
            final JsonArray dataArray = result.getJsonArray( "data" );
            if( dataArray == null || dataArray.isEmpty() )
                return null;
            
            // Only the first entry of the data array is examined, even if the agent has several
            // calls.
            final JsonObject call = dataArray.getJsonObject( 0 ); //first call
            if( call != null )
            {
                // The id is compared without regard to case. For example, agentId "ab12" with
                // callingAgentId "AB12" and calledDeviceId "5550" gives "to5550". Missing fields
                // read as "", so they never match and do not throw.
                if( agentId.equalsIgnoreCase( call.getString( "callingAgentId", "" ) ) )
                    number = "to" + call.getString( "calledDeviceId", "" );
                else if( agentId.equalsIgnoreCase( call.getString( "calledAgentId", "" ) ) )
                    number = "from" + call.getString( "callingDeviceId", "" );
            }
        }
        
        // Null when the status is not 1, or when the agent is neither the caller nor the called
        // party of the first call.
        return number;
    }
}
