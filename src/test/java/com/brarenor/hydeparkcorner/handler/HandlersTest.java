/*
 * Calls two data handlers directly, outside any screen, and checks what they pass to their
 * listeners when the server refuses or cannot be reached. Each listener stores its argument in
 * answer, and waitForAnswer polls until answer is set.
 */
package com.brarenor.hydeparkcorner.handler;

import com.brarenor.hydeparkcorner.Listeners.FriendsResponseListener;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.modelClasses.FollowingResponseModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The handlers hand every failure to their screens as a code, with an empty list the screens can still show. */
public class HandlersTest extends ServerTest {

    /**
     * A one-element array, so the anonymous listeners can write to it. It stays null until a
     * listener runs.
     */
    private final Object[] answer = new Object[1];

    private void waitForAnswer() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
    }

    @Test
    public void anExpiredSessionComesBackAsItsCode() throws Exception {
        // Nothing in this test logs in, so the request carries no valid session and the model
        // comes back with success "3".
        FollowingUsersDataHandler.loadFriends(context, "1", "1", new FollowingUsersDataHandler() {
            public void onLoadCompleted(FollowingResponseModel responseModel) {
                answer[0] = responseModel;
            }
        });
        waitForAnswer();
        assertEquals("3", ((FollowingResponseModel) answer[0]).getSuccess());
    }

    @Test
    public void aCallThatFailsComesBackAsAnErrorWithAnEmptyList() throws Exception {
        // With the server stopped, the search fails. The listener still gets a response, with
        // success -1 and an empty list that is not null.
        server.stop();
        SearchFirendsHandler.searchFriends(context, "Bob", "1", new FriendsResponseListener() {
            public void onFriendsReceived(FriendsListResponse response) {
                answer[0] = response;
            }
        });
        waitForAnswer();
        assertEquals(-1, ((FriendsListResponse) answer[0]).getSuccess());
        assertEquals(0, ((FriendsListResponse) answer[0]).getUsersFound().size());
    }
}
