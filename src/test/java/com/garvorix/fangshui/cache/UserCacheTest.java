/*
 * Checks that UserCache starts with no user, gives back a stored user's access token and a stored
 * type, and that clean returns true and leaves both getters answering null.
 */
package com.garvorix.fangshui.cache;

import com.garvorix.fangshui.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    @Test
    public void userIsKeptAsJsonUntilCleaned() {
        assertNull(UserCache.getUser());
        User user = new User();
        user.setMobile("13800000002");
        user.setAccessToken("token-1");
        UserCache.putUser(user);
        UserCache.putType("owner");

        assertEquals("token-1", UserCache.getUser().getAccessToken());
        assertEquals("owner", UserCache.getType());

        assertTrue(UserCache.clean());
        assertNull(UserCache.getUser());
        assertNull(UserCache.getType());
    }
}
