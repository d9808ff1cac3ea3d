/*
 * Builds the REST client configuration for the app and registers it with RestClientManager. A
 * table collection holds the country, user, message and wink tables. A request collection maps
 * each WinkRequest ordinal to three things: the request class to instantiate, its response class
 * and its processor class. RequestIntentService later resolves the integer request type carried by
 * each intent against this collection. WinkApp calls initialize from attachBaseContext, so the
 * configuration exists before onCreate creates any service.
 */
package com.norrefen.application;

import android.content.Context;

import com.privimex.restclient.RestClientManager;
import com.privimex.restclient.RestConfiguration;
import com.privimex.restclient.data.table.TableCollection;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.privimex.restclient.rest.request.base.RequestCollection;
import com.norrefen.domain.model.Conversation;
import com.norrefen.domain.model.Country;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.Message;
import com.norrefen.domain.model.User;
import com.norrefen.domain.model.Wink;
import com.norrefen.infrastructure.processor.ConversationsProcessor;
import com.norrefen.infrastructure.processor.CountryProcessor;
import com.norrefen.infrastructure.processor.EditableUserProcessor;
import com.norrefen.infrastructure.processor.MessageProcessor;
import com.norrefen.infrastructure.processor.MessagesDTOProcessor;
import com.norrefen.infrastructure.processor.NearByProcessor;
import com.norrefen.infrastructure.processor.SessionProcessor;
import com.norrefen.infrastructure.processor.UpdateMessagesProcessor;
import com.norrefen.infrastructure.processor.UserProcessor;
import com.norrefen.infrastructure.processor.WinkProcessor;
import com.norrefen.infrastructure.processor.WinksProcessor;
import com.norrefen.infrastructure.request.BlockUserRequest;
import com.norrefen.infrastructure.request.DeleteWinkRequest;
import com.norrefen.infrastructure.request.GetConversationsRequest;
import com.norrefen.infrastructure.request.GetCountriesRequest;
import com.norrefen.infrastructure.request.GetMessagesRequest;
import com.norrefen.infrastructure.request.GetNearByRequest;
import com.norrefen.infrastructure.request.GetUndeliveredMessagesRequest;
import com.norrefen.infrastructure.request.GetUserRequest;
import com.norrefen.infrastructure.request.GetWinksRequest;
import com.norrefen.infrastructure.request.LogoutRequest;
import com.norrefen.infrastructure.request.PostMessageRequest;
import com.norrefen.infrastructure.request.PostPicturesRequest;
import com.norrefen.infrastructure.request.PostWinkRequest;
import com.norrefen.infrastructure.request.RegisterRequest;
import com.norrefen.infrastructure.request.StartTypingRequest;
import com.norrefen.infrastructure.request.UpdateMessageStatusRequest;
import com.norrefen.infrastructure.request.UpdateUserDataRequest;
import com.norrefen.infrastructure.request.VerifyMobilePhoneRequest;
import com.norrefen.infrastructure.request.WinkRequest;
import com.norrefen.infrastructure.responseDTO.MessagesDTO;
import com.norrefen.infrastructure.responseDTO.NearByDTO;
import com.norrefen.infrastructure.responseDTO.SessionDTO;
import com.norrefen.infrastructure.table.CountryTable;
import com.norrefen.infrastructure.table.MessageTable;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.infrastructure.table.WinkTable;

/**
 * Holds only the context passed in; initialize has to run before RequestIntentService is
 * constructed, because that constructor reads the configuration built here.
 */
public class RestLayerManager {

    /**
     * Context handed to RestClientManager; WinkApp passes the base context it receives in
     * attachBaseContext.
     */
    private Context mContext;

    public RestLayerManager(Context context) {
        mContext = context;
    }

    public void initialize() {

        // The name and the number are passed straight to TableCollection; the four tables added
        // below are all it holds.
        TableCollection tables = new TableCollection("winkDb", 11);

        tables.add(new CountryTable());
        tables.add(new UserTable());
        tables.add(new MessageTable());
        tables.add(new WinkTable());

        // Keys are WinkRequest ordinals, so they follow the enum's declaration order;
        // RequestIntentService looks configurations up by the int in its API_REQUEST_TYPE_ID
        // extra, so senders must use the same ordinal, and reordering the enum shifts every key.
        RequestCollection requests = new RequestCollection();


        // Three-argument form, so this configuration's request type id stays at 0, the field's
        // default.
        requests.put(WinkRequest.GetCountries.ordinal(),
                new BaseRequestConfiguration(GetCountriesRequest.class, Country[].class, CountryProcessor.class));

        // Register has neither a response class nor a processor; DeleteWink, StartTyping and
        // Logout below are configured the same way.
        requests.put(WinkRequest.Register.ordinal(),
                new BaseRequestConfiguration(RegisterRequest.class,
                        null, // responseClass
                        null));

        requests.put(WinkRequest.VerifyMobilePhone.ordinal(),
                new BaseRequestConfiguration(VerifyMobilePhoneRequest.class,
                        SessionDTO.class,
                        SessionProcessor.class));

        // Four-argument form stores the request's own ordinal as its type id, as PostPictures,
        // GetUser and BlockUser also do; all other entries keep 0. UpdateUserDataRequest and
        // PostPictures share EditableUser and EditableUserProcessor, so within their
        // configurations only that id tells them apart.
        requests.put(WinkRequest.UpdateUserDataRequest.ordinal(),
                new BaseRequestConfiguration(UpdateUserDataRequest.class,
                        EditableUser.class, EditableUserProcessor.class, WinkRequest.UpdateUserDataRequest.ordinal()));

        requests.put(WinkRequest.GetConversations.ordinal(),
                new BaseRequestConfiguration(GetConversationsRequest.class, Conversation[].class, ConversationsProcessor.class));

        requests.put(WinkRequest.GetNearBy.ordinal(),
                new BaseRequestConfiguration(GetNearByRequest.class, NearByDTO.class, NearByProcessor.class));

        requests.put(WinkRequest.GetWinks.ordinal(),
                new BaseRequestConfiguration(GetWinksRequest.class, Wink[].class, WinksProcessor.class));

        requests.put(WinkRequest.PostWink.ordinal(),
                new BaseRequestConfiguration(PostWinkRequest.class, Wink.class, WinkProcessor.class));

        requests.put(WinkRequest.DeleteWink.ordinal(),
                new BaseRequestConfiguration(DeleteWinkRequest.class,
                        null,
                        null));

        requests.put(WinkRequest.PostMessage.ordinal(),
                new BaseRequestConfiguration(PostMessageRequest.class, Message.class, MessageProcessor.class));

        // GetMessages and GetUndeliveredMessages share both response class and processor, and
        // UpdateMessageStatus reuses MessagesDTO with a different processor.
        requests.put(WinkRequest.GetMessages.ordinal(),
                new BaseRequestConfiguration(GetMessagesRequest.class, MessagesDTO.class, MessagesDTOProcessor.class));

        requests.put(WinkRequest.StartTyping.ordinal(),
                new BaseRequestConfiguration(StartTypingRequest.class, null, null));

        requests.put(WinkRequest.GetUndeliveredMessages.ordinal(),
                new BaseRequestConfiguration(GetUndeliveredMessagesRequest.class, MessagesDTO.class, MessagesDTOProcessor.class));

        requests.put(WinkRequest.UpdateMessageStatus.ordinal(),
                new BaseRequestConfiguration(UpdateMessageStatusRequest.class, MessagesDTO.class, UpdateMessagesProcessor.class));

        requests.put(WinkRequest.Logout.ordinal(),
                new BaseRequestConfiguration(LogoutRequest.class, null, null));

        requests.put(WinkRequest.PostPictures.ordinal(),
                new BaseRequestConfiguration(PostPicturesRequest.class, EditableUser.class, EditableUserProcessor.class, WinkRequest.PostPictures.ordinal()));

        requests.put(WinkRequest.GetUser.ordinal(),
                new BaseRequestConfiguration(GetUserRequest.class, User.class, UserProcessor.class, WinkRequest.GetUser.ordinal()));

        // BlockUser reuses GetUser's User response and UserProcessor, told apart by its own type
        // id.
        requests.put(WinkRequest.BlockUser.ordinal(),
                new BaseRequestConfiguration(BlockUserRequest.class, User.class, UserProcessor.class, WinkRequest.BlockUser.ordinal()));


        // Tables and requests travel together in one configuration object; an ordinal becomes
        // resolvable only by being put into the request collection above.
        RestConfiguration restConfiguration = new RestConfiguration(tables, requests);

        // Registers context and configuration with the REST client singleton; RequestIntentService
        // reads it back through RestClientManager.getInstance().getConfiguration().
        RestClientManager.initializeWithConfiguration(mContext, restConfiguration);

    }
}
