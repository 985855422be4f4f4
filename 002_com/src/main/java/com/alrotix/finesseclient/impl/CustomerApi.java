/*
 * Client for an HTTPS service on port 7200. Each public method builds a JSON body from its
 * arguments and POSTs it to one fixed path under the base address from getAdress, then returns the
 * parsed reply; the two download methods issue a GET instead and return raw bytes. The base host
 * is the first non-empty of the two wallboard strings given to the constructor. Every request
 * method first replaces the shared client field with a fresh one from ClientHelper for its own
 * URL, so no call depends on an earlier call having set up the client. Except for login, every
 * call sends the caller's token, either beside a nested "data" object, as a flat body field or as
 * a query parameter. Failures are logged through LoggerHelper and rethrown, except in the download
 * methods, which return null.
 */
package com.alrotix.finesseclient.impl;

import com.alrotix.finesseclient.Helper.ClientHelper;
import com.alrotix.finesseclient.Helper.LoggerHelper;

import java.io.InputStream;
import java.util.ResourceBundle;

import javax.json.Json;
import javax.json.JsonObject;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;

/**
 * Instances hold no session: the token is passed into each call, and only the two hosts, the
 * bundle, the logger and the last-built client persist between calls.
 */
public class CustomerApi {

    /**
     * Overwritten by every request method just before it sends and read back straight away, so it
     * carries nothing from one call to the next that any method relies on.
     */
    private Client client;
    /**
     * Looked up once per instance. ResourceBundle.getBundle throws MissingResourceException when
     * the bundle cannot be found, so construction fails in that case.
     */
    private ResourceBundle bundle;
    /**
     * Preferred host for the base address. It must be non-null, because getAdress calls isEmpty on
     * it unconditionally.
     */
    private String wallBoard1;
    /**
     * Fallback host, read only when wallBoard1 is empty; in that case it must also be non-null.
     */
    private String wallBoard2;
    /**
     * One logger per instance. Every catch block below reports the class name, a method label and
     * the exception message through it.
     */
    private LoggerHelper loggerHelper = new LoggerHelper();

    /**
     * Stores both host strings exactly as given, with no trimming or null checks. A blank but
     * non-empty host such as " " therefore counts as set in getAdress.
     */
    public CustomerApi(String wallBoard1,String wallboard2) {
        this.bundle = ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang");
        this.wallBoard1=wallBoard1;
        wallBoard2=wallboard2;
    }
    public String getAdress(){
        // Starts with only the scheme; the "://host:port/" part is added in whichever branch finds
        // a host.
        String adress="https";
        
       if(!wallBoard1.isEmpty()){
           adress+="://"+wallBoard1+":7200/";
       }else{
           if(!wallBoard2.isEmpty()){
               adress+="://"+wallBoard2+":7200/";
           }else{
               return "";
           }
       }
        
        return adress;
    }
   
    
     /**
      * Sends the credentials inside a "data" object, with no token, to a path under "na/" rather
      * than the "au/" used by every other call. It declares throws Exception, although the rethrow
      * inside can only pass on unchecked exceptions, since nothing in its try block throws a
      * checked one.
      */
     public JsonObject login(String email ,String password) throws Exception{
         String url =getAdress()+"na/agent/login";
         // A new client is built for this exact URL on every call and stored in the shared field
         // before it is used.
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
      Response response;
         try{
             // String.valueOf turns a null argument into the text "null" instead of letting the
             // JSON builder reject it, so null credentials are sent to the server rather than
             // failing here.
             String jsonString = Json.createObjectBuilder()
                     .add("data", Json.createObjectBuilder()
                             .add("email", String.valueOf(email))
                             .add("password", String.valueOf(password)))
                     .build().toString();
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
         }catch(Exception ex){
             // Only failures while building or sending the request reach this block. The exception
             // is logged and rethrown, so the caller still sees it.
             loggerHelper.log("CustomerApi", "login(String email, String password)", ex.getMessage(), ex);
            throw ex;
        }
         // Reading the reply sits outside the try block, so a body that is not a JSON object fails
         // without being logged. The HTTP status is not checked, so an error reply is parsed the
         // same way as a success.
         return response.readEntity(JsonObject.class);
     }
    
     
     /**
      * Posts the four filters inside "data" and puts the token one level up beside it. The status
      * is sent as text under fi_status, not as a number.
      */
     public JsonObject getCallbackList(String token,String deviceUuid,String skillId,String status, String assignedId){
         String url =getAdress()+"au/agent/sql/callback/list";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             String jsonString = Json.createObjectBuilder()
                     .add("data", Json.createObjectBuilder()
                             .add("fs_device_uuid", String.valueOf(deviceUuid))
                             .add("fs_skill_id", String.valueOf(skillId))
                             .add("fi_status", String.valueOf(status))
                             .add("fs_assigned_id", String.valueOf(assignedId)))
                     .add("token", String.valueOf(token))
                     .build().toString();
         
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "getCallbackList(String token, String deviceUuid,String skillId,String status, String assignedId)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     }
     
     
      
     /**
      * Uses the same envelope as getCallbackList, with fs_company_id taking the place of the
      * status and assigned id. Every value again passes through String.valueOf, so nulls arrive at
      * the server as "null".
      */
     public JsonObject getCallbackUnassignedList(String token,String deviceUuid,String fs_company_id,String skillId){
         String url =getAdress()+"au/agent/sql/callback/list/unassigned";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             String jsonString = Json.createObjectBuilder()
                     .add("data", Json.createObjectBuilder()
                             .add("fs_device_uuid", String.valueOf(deviceUuid))
                             .add("fs_skill_id", String.valueOf(skillId))
                             .add("fs_company_id", String.valueOf(fs_company_id)))
                     .add("token", String.valueOf(token))
                     .build().toString();
         
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "getCallbackUnassignedList(String token,String deviceUuid,String fs_comapny_id,String skillId)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     }
     
     
     
     /**
      * Sends a flat body with no "data" wrapper. The company id travels only in the URL, as a path
      * segment after the trailing slash: id "c7" posts to .../sql/email/list/c7.
      */
     public JsonObject getTicketList(String token,String company_object_id,String userId,String skillId,String type){
         String url =getAdress()+"au/agent/sql/email/list/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             // Arguments are added unconverted, so a null userId, skillId, type or token makes the
             // builder throw NullPointerException, which is logged and rethrown below. A limit of
             // Integer.MAX_VALUE (2147483647) with an offset of 0 asks for every matching row in
             // one page. The offset key is sent under the name "ofset" exactly as written.
             JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("skillId", skillId)
                     .add("type", type)
                     .add("limit", Integer.MAX_VALUE)
                     .add("ofset", 0)
                     .add("token", token)
                     .build();
             String jsonString = object.toString();
      
            // path() appends company_object_id as one more segment. A null id throws here, inside
            // the try, so it is logged and rethrown.
            response = client.target(url).path(company_object_id)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "getTicketList(SString token, String company_object_id, String userId, String skillId, String type)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     }
     
     /**
      * Same request shape as getTicketList, but without the limit and offset fields, so this
      * request sets no paging.
      */
     public JsonObject getChatList(String token,String company_object_id,String userId,String skillId,String type){
          String url =getAdress()+"au/agent/sql/chat/list/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
              JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("skillId", skillId)
                     .add("type", type)
                     .add("token", token)
                     .build();
             String jsonString = object.toString();
            response = client.target(url).path(company_object_id)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "getChatList(String token, String company_object_id, String userId, String skillId, String type)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     }
     
      /**
       * Posts a flat body of user, ticket and token. The ticket id goes only in the body, not in
       * the path.
       */
      public JsonObject assignTicket(String token,String userId,String ticketId ){
         String url =getAdress()+"au/agent/email/ticket/accept/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             
             JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("ticketId", ticketId)
                     .add("token", token)
                     .build();
             String jsonString = object.toString();
      
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "acceptTicket(String token,String userId,String ticketId )", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);     
      }
      
      /**
       * Sends the same body as assignTicket; only the endpoint differs.
       */
      public JsonObject unassignTicket(String token,String userId,String ticketId ){
         String url =getAdress()+"au/agent/email/ticket/unassign/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             
             JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("ticketId", ticketId)
                     .add("token", token)
                     .build();
             String jsonString = object.toString();
      
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "unassignTicket(String token,String userId,String ticketId )", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);     
      }
      

      /**
       * ticketId is sent twice, as a path segment and as a body field. reasonCodeId is written as
       * a JSON number under "reasonCode", so 3 is sent as 3, not "3".
       */
      public JsonObject closeTicket(String token,String userId,String ticketId ,int reasonCodeId){
         String url =getAdress()+"au/agent/email/close/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             
             JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("ticketId", ticketId)
                     .add("reasonCode", reasonCodeId)
                     .add("token", token) 
                     .build();
             String jsonString = object.toString();
      
            response = client.target(url).path(ticketId)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "closeTicket(String token,String userId,String ticketId ,String reasonCode)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);     
      }
      
      /**
       * Needs only the user and the token. The reply must be a single JSON object: a top-level
       * array would fail in readEntity, which sits outside the try.
       */
      public JsonObject getClosureReasonList(String token,String userId){
         String url =getAdress()+"au/agent/email/closure-reason/list";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             
             JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("token", token)
                     .build();
             String jsonString = object.toString();
      
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "getClosureReasonList(String token,String userId)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);     
      }
      

      /**
       * The message text goes under "msg" as one JSON string. The builder escapes quotes and line
       * breaks, so callers pass raw text.
       */
      public JsonObject sendTicketMessage(String token,String userId,String ticketId ,String message){
         String url =getAdress()+"au/agent/email/add-msg/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             
             JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("ticketId", ticketId)
                     .add("token", token)
                     .add("msg", message)
                     .build();
             String jsonString = object.toString();
      
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "sendTicketMessage(String token,String userId,String ticketId ,String message)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);     
      }
     
      
      /**
       * Like closeTicket, this puts the ticket id both in the path and in the body; ticket "t9"
       * posts to .../email/ticket/t9.
       */
      public JsonObject getTicket(String token,String userId,String ticketId ){
         String url =getAdress()+"au/agent/email/ticket/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             
             JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("ticketId", ticketId)
                     .add("token", token)
                     .build();
             String jsonString = object.toString();
      
            response = client.target(url).path(ticketId)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "getTicket(String token,String userId,String ticketId )", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);     
      }
     
      /**
       * Fetches raw bytes with a GET and passes userId and token as query parameters instead of in
       * a body. Any failure, including a null id or a read error, is logged and turned into a null
       * return rather than an exception, so callers must check for null.
       */
      public byte[] downloadTicketAttachment(String token,String userId,String attachmentId){
         String url =getAdress()+"au/agent/email/download/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         try{
             
             JsonObject object=     Json.createObjectBuilder()
                  
                     .add("token", token)
                     .build();
             object.toString();
      
          // attachmentId becomes the last path segment, and queryParam encodes both values into
          // the query string.
          Response  response = client.target(url).path(attachmentId)
                    .queryParam("userId",userId)
                    .queryParam("token",token)
                    .request().get();
           // The entity is cast to InputStream and read fully into memory by IOUtils.toByteArray.
           // If the entity is not a stream, the ClassCastException also ends in the null return.
           InputStream is = (InputStream) response.getEntity();
           byte[] bytes = IOUtils.toByteArray(is);   
            return bytes;
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "downloadTicketAttachment(String token,String userId,String ticketId )", ex.getMessage(), ex);
            return null;
        }
              
      }
      
      /**
       * Follows the same flow as downloadTicketAttachment against the attachment endpoint. The
       * numeric id is concatenated into its decimal text for the path, so 1024 gives
       * .../attachment/download/1024.
       */
      public byte[] downloadAttachment(String token,String userId,long attachmentId){
         String url =getAdress()+"au/agent/attachment/download/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         try{
             
             JsonObject object=     Json.createObjectBuilder()
                  
                     .add("token", token)
                     .build();
             object.toString();
      
          Response  response = client.target(url).path(attachmentId+"")
                    .queryParam("userId",userId)
                    .queryParam("token",token)
                    .request().get();
           InputStream is = (InputStream) response.getEntity();
           byte[] bytes = IOUtils.toByteArray(is);   
            return bytes;
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "downloadAttachment(String token,String userId,String ticketId )", ex.getMessage(), ex);
            return null;
        }
              
      }
      
      
             /**
              * Uses the "data" envelope, as getCallbackList does, carrying the callback id,
              * assignee id and assignee under fi_ and fs_ keys. String.valueOf means a null value
              * is sent as "null" rather than failing.
              */
             public JsonObject assignCallback(String token,String callbackId,String assignedId,String assignedTo){
         String url =getAdress()+"au/agent/sql/callback/assign";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             String jsonString = Json.createObjectBuilder()
                     .add("data", Json.createObjectBuilder()
                             .add("fi_callback_id", String.valueOf(callbackId))
                             .add("fs_assigned_id", String.valueOf(assignedId))
                             .add("fs_assigned_to", String.valueOf(assignedTo)))
                     .add("token", String.valueOf(token))
                     .build().toString();
         
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "login(String email, String password)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     }
     

     /**
      * Works like assignCallback, but names the agent with fs_agent_id and fs_agent_name instead
      * of the assigned fields.
      */
     public JsonObject unassignCallback(String token,String callbackId,String agentId,String agentName){
         String url =getAdress()+"au/agent/sql/callback/unassign";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             String jsonString = Json.createObjectBuilder()
                     .add("data", Json.createObjectBuilder()
                             .add("fi_callback_id", String.valueOf(callbackId))
                             .add("fs_agent_id", String.valueOf(agentId))
                             .add("fs_agent_name", String.valueOf(agentName)))
                     .add("token", String.valueOf(token))
                     .build().toString();
         
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "login(String email, String password)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     }

     
     /**
      * Sends a flat body, unlike the callback calls, that mixes userId with fi_ and fs_ keys.
      * Values are added unconverted, so a null argument throws inside the try and is logged and
      * rethrown.
      */
     public JsonObject assignChat( String token,String userId,String chatId,String assignedId,String assignedTo){
        String url =getAdress()+"au/agent/chat/accept/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             JsonObject object=     Json.createObjectBuilder()
                  .add("userId", userId)
                     .add("fi_chat_id", chatId)
                     .add("fs_assigned_id", assignedId)
                     .add("fs_assigned_to", assignedTo)
                     .add("token", token)
                     .build();
             String jsonString = object.toString();
         
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "assignChat( String token,String chatId,String assignedId,String assignedTo)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     
     }
     
     /**
      * Same flat shape as assignChat, with agent fields in place of the assignee fields.
      */
     public JsonObject unassignChat(String token,String userId,String chatId,String agentId,String agentName){
         String url =getAdress()+"au/agent/chat/unassign/";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             JsonObject object=     Json.createObjectBuilder()
                     .add("userId", userId)
                     .add("fi_chat_id", chatId)
                     .add("fs_agent_id", agentId)
                     .add("fs_agent_name", agentName)
                     .add("token", token)
                     .build();
             String jsonString = object.toString();
      
            response = client.target(url)
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "assignChat( String token,String chatId,String assignedId,String assignedTo)", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     
     }
     /**
      * chatId is an int here and is written as a JSON number under fi_chat_id, while assignChat
      * and unassignChat send the same key as a string. The two kinds of call therefore send
      * different JSON types for one key.
      */
     public JsonObject archiveChat(String token,String userId,int chatId){
        String url =getAdress()+"au/agent/chat/archive";
         client = ClientHelper.buildClient(
                "", "", url, "", "", "", "");
         Response response;
         try{
             JsonObject obj=     Json.createObjectBuilder()
                  .add("userId", userId)
                     .add("fi_chat_id", chatId)
                     .add("token", token)
                     .build();
             String jsonString = obj.toString();
         
            response = client.target(url).request(MediaType.APPLICATION_JSON).post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "archiveChat(String token,String userId,int chatId )", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     
     }
     
     /**
      * The callback id is sent as a string under fi_callback_id, as in the callback assign calls,
      * but in a flat body without the "data" wrapper.
      */
     public JsonObject archiveCallback(String token,String userId,String  callbackId){
         String url =getAdress()+"au/agent/callback/archive";
         client = ClientHelper.buildClient("", "", url, "", "", "", "");
         Response response;
         try{
             JsonObject obj=     Json.createObjectBuilder()
                  .add("userId", userId)
                     .add("fi_callback_id", callbackId)
                     .add("token", token)
                     .build();
             String jsonString = obj.toString();
      
            response = client.target(url).request(MediaType.APPLICATION_JSON).post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "archiveCallback(String token,String userId,String callbackId )", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     
     }
     /**
      * Same flat shape as archiveCallback, with ticketId in place of the callback id; no path
      * segment is added.
      */
     public JsonObject archiveTicket(String token,String userId,String  ticketId){
         String url =getAdress()+"au/agent/ticket/archive";
         client = ClientHelper.buildClient("", "", url, "", "", "", "");
         Response response;
         try{
             JsonObject obj=     Json.createObjectBuilder()
                  .add("userId", userId)
                     .add("ticketId", ticketId)
                     .add("token", token)
                     .build();
             String jsonString = obj.toString();
      
            response = client.target(url).request(MediaType.APPLICATION_JSON).post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "archiveTicket(String token,String userId,String ticketId )", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     
     }
     
       /**
        * Sends the file name, MIME type and content as JSON strings in one body, so the content
        * must already be text and the whole of it is held in memory for the request. The reply is
        * returned as parsed, and its contents are whatever the server sends back.
        */
       public JsonObject uploadAttachment(String token,String userId,String  fs_filename,String fs_mimetype,String fs_content){
         String url =getAdress()+"au/agent/attachment/upload";
         client = ClientHelper.buildClient("", "", url, "", "", "", "");
         Response response;
         try{
             JsonObject obj=     Json.createObjectBuilder()
                  .add("userId", userId)
                     .add("token", token)
                     .add("fs_filename", fs_filename)
                     .add("fs_mimetype", fs_mimetype)
                     .add("fs_content", fs_content)
                     .build();
             String jsonString = obj.toString();
      
            response = client.target(url).request(MediaType.APPLICATION_JSON).post(Entity.json(jsonString));
            
         }catch(Exception ex){
             loggerHelper.log("CustomerApi", "archiveTicket(String token,String userId,String ticketId )", ex.getMessage(), ex);
            throw ex;
        }
         return response.readEntity(JsonObject.class);
     
     }

}
