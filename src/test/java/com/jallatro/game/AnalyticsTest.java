/*
 * Tests the analytics reports that PlatformHandler makes by reading the messages logged under the
 * AdBrixRm, TDGAAccount, TDGAVirtualCurrency and TDGAMission tags. Role data goes in as a JSON
 * string through setRoleData, and the log lines that each call adds are compared. Other events go
 * through onCollectTalkingDataInfo as an event name plus a JSON body.
 */
package com.jallatro.game;

import static com.monawa.kangta.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.monawa.kangta.TestSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Clearing the log after startup keeps the lines the game writes while starting, such as its
     * AdBrixRm setup, out of every assertion.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        TestSupport.startGame();
        ShadowLog.clear();
    }

    /**
     * Clears the log first so the returned list holds only what this one call reported. Because
     * logs runs the main looper, work the call posted is counted too.
     */
    private static List<String> roleData(int level, boolean isNew) {
        ShadowLog.clear();
        PlatformHandler.setRoleData("{\"roleID\":\"r1\",\"roleName\":\"kim\",\"serverID\":\"s1\",\"roleLevel\":\"" + level
                + "\",\"isNew\":" + isNew + ",\"gem\":\"30\",\"vip\":\"1\"}");
        return logs("AdBrixRm");
    }

    /**
     * These four lines are expected whenever a call reports neither a level change nor a new
     * character. Only rolename, serverID and gem reach the user properties.
     */
    private static final List<String> LOGIN = Arrays.asList("login r1", "setAge 0", "setGender UNKNOWN",
            "saveUserProperties {rolename=kim, serverID=s1, gem=30}");

    @Test
    public void roleDataReportsLoginLevelAchievedAndCharacterCreated() {
        // Level 5 with no earlier level logs in. Level 6 after 5 reports levelAchieved 6 with no
        // login lines. isNew true reports characterCreated instead, even at an unchanged level.
        assertEquals(LOGIN, roleData(5, false));
        assertEquals(Collections.singletonList("levelAchieved 6 {grade=1, gem=30}"), roleData(6, false));
        assertEquals(Collections.singletonList("characterCreated {grade=1, gem=30}"), roleData(6, true));
    }

    @Test
    public void levelUpNeedsAnEarlierNonZeroLevelThatDiffers() {
        // Level 0 first, then 3 after a zero level, then 3 after 3 with no change: none of these
        // is a level-up, so each call logs in again.
        assertEquals(LOGIN, roleData(0, false));
        assertEquals(LOGIN, roleData(3, false));
        assertEquals(LOGIN, roleData(3, false));
    }

    @Test
    public void talkingDataEventsReachTheirServices() {
        PlatformHandler.onCollectTalkingDataInfo("Account", "{\"ID\":\"a1\",\"AccountName\":\"kim\",\"Level\":5,\"Age\":20,\"GameServer\":\"s1\"}");
        assertEquals(Arrays.asList("setAccount a1", "a1 setAccountType REGISTERED", "a1 setAccountName kim", "a1 setLevel 5",
                "a1 setGender UNKNOW", "a1 setAge 20", "a1 setGameServer s1"), logs("TDGAAccount"));

        PlatformHandler.onCollectTalkingDataInfo("ChargeRequest", "{\"OrderID\":\"o1\",\"GoodsID\":\"g1\",\"Price\":550000,"
                + "\"CurrentType\":\"KRW\",\"Gem\":60,\"PayType\":\"google\"}");
        PlatformHandler.onCollectTalkingDataInfo("ChargeSuccess", "{\"OrderID\":\"o1\"}");
        // A Price of 550000 is reported as 5500.0, a hundredth of the value sent, and a Gem of 60
        // as 60.0.
        assertEquals(Arrays.asList("onChargeRequest o1 g1 5500.0 KRW 60.0 google", "onChargeSuccess o1"), logs("TDGAVirtualCurrency"));

        PlatformHandler.onCollectTalkingDataInfo("MissionBegan", "{\"Name\":\"m1\"}");
        PlatformHandler.onCollectTalkingDataInfo("MissionCompleted", "{\"Name\":\"m1\"}");
        PlatformHandler.onCollectTalkingDataInfo("MissionFailed", "{\"Name\":\"m2\",\"Reason\":\"timeout\"}");
        assertEquals(Arrays.asList("onBegin m1", "onCompleted m1", "onFailed m2 timeout"), logs("TDGAMission"));

        // Clearing first means the check below sees only what the unknown event name produced,
        // which must be nothing on any of the three tags.
        ShadowLog.clear();
        PlatformHandler.onCollectTalkingDataInfo("Unknown", "{\"Name\":\"m1\"}");
        assertTrue(logs("TDGAMission").isEmpty() && logs("TDGAAccount").isEmpty() && logs("TDGAVirtualCurrency").isEmpty());
    }
}
