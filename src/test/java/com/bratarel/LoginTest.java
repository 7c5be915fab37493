package com.bratarel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void loginStoresTheRestaurantAndOpensHome() {
        Activity home = Login.asManager();

        assertEquals(HomeActivity.class, home.getClass());
    }
}
