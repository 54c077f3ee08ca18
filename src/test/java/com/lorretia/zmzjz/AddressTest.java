/*
 * Drives the address editor page through adding, editing and deleting one address, and checks each
 * step against the address map read out of the server object. It also checks the three-column area
 * picker against whichever area tree is cached on disk. Each test logs in its own phone number, so
 * its addresses sit under its own token. The picks in the first test wait for the area refresh to
 * store a new update time, so the positions land on the server's tree and not on the cached one.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorretia.zmzjz.bean.address.AddressBean;
import com.lorretia.zmzjz.bean.address.ProvinceBean;
import com.lorretia.zmzjz.module.addressadd.AddAddressActivity;
import com.lorretia.zmzjz.utils.AppSettings;
import com.lorretia.zmzjz.utils.JsonFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** Add, edit and delete an address, with the area picker fed from the cached area file. */
public class AddressTest extends AppTest {


    /** The account's addresses as the server holds them (it serves no address list). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> addresses(String token) throws Exception {
        // Reads the server's private per-token map by reflection; a token with no saved address
        // maps to null.
        Field f = StubServer.class.getDeclaredField("addresses");
        f.setAccessible(true);
        // Locks the server object while reading, so the list is copied in one piece; this waits
        // while a test holds the same lock.
        synchronized (server) {
            List<JSONObject> list = ((Map<String, List<JSONObject>>) f.get(server)).get(token);
            // Returns a copy, or an empty list when the token has none, so callers can check size
            // or emptiness without a null check; get(0) on it fails if nothing was saved.
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /**
     * Without a bean the page starts blank for a new address; with one, the bean goes in the
     * "addressbean" extra and the page opens filled in for editing.
     */
    private static Activity open(AddressBean bean) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
        return Robolectric.buildActivity(AddAddressActivity.class, bean == null ? i : i.putExtra("addressbean", bean))
                .setup().get();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the area row and picks the given positions in the picker's three columns. */
    private static void pick(Activity a, int... positions) {
        // Tapping the area row opens the picker dialog; idling the main looper lets it show before
        // ShadowDialog is asked for the latest one.
        a.findViewById(R.id.addaddress_address_layout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // Clicks the first, second and third columns in that order, each found by its tag;
        // positions must hold at least three entries.
        for (int i = 0; i < 3; i++) {
            ((ListView) root.findViewWithTag("picker_options" + (i + 1))).performItemClick(null, positions[i], positions[i]);
        }
        root.findViewWithTag("picker_confirm").performClick();
    }

    private static void areasRefreshed() {
        // The stored update time stays "0" until the app has written a refreshed area tree, so any
        // other value marks the refresh as done.
        await(() -> !"0".equals(AppSettings.getInstance().getAddressUpdateTime()));
    }

    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        String token = login("13800000601");
        Activity a = open(null);
        // Waits for the refresh before picking, so the positions index the server's tree and not
        // the cached file.
        areasRefreshed();
        set(a, R.id.addaddress_name, "张三");
        set(a, R.id.addaddress_mobile, "13800000601");
        set(a, R.id.addaddress_detailaddress, "文三路1号");
        // Picks the second province, the first city and the second district; the row shows their
        // three names joined with nothing between them.
        pick(a, 1, 0, 1);
        assertEquals("浙江省杭州市滨江区", text(a, R.id.addaddress_address));
        a.findViewById(R.id.addaddress_save).performClick();
        // The save is answered on another thread, so the page's finishing is awaited before the
        // toast and the server are read.
        await(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The server stores the district as its own field, apart from the joined row text.
        JSONObject saved = addresses(token).get(0);
        assertEquals("滨江区", saved.getString("district"));

        // Turns the saved JSON back into an AddressBean with fastjson, so the page opens in edit
        // mode on the stored values.
        Activity edit = open(JSON.toJavaObject(saved, AddressBean.class));
        assertEquals("张三", text(edit, R.id.addaddress_name));
        assertEquals("浙江省杭州市滨江区", text(edit, R.id.addaddress_address));
        set(edit, R.id.addaddress_detailaddress, "文三路2号");
        edit.findViewById(R.id.addaddress_save).performClick();
        await(edit::isFinishing);
        // Still one address: saving an edited bean replaces the stored one and adds no second.
        assertEquals(1, addresses(token).size());
        assertEquals("文三路2号", addresses(token).get(0).getString("detailedAddress"));

        Activity del = open(JSON.toJavaObject(addresses(token).get(0), AddressBean.class));
        // A page opened on an existing address shows the delete button, and its tap asks for
        // confirmation in a dialog first.
        assertEquals(View.VISIBLE, del.findViewById(R.id.addaddress_delete).getVisibility());
        del.findViewById(R.id.addaddress_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        await(del::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(addresses(token).isEmpty());
    }

    /** The picker opened again after the server's areas replaced an older cached file shows the new tree. */
    @Test
    public void pickerAfterAreaRefreshShowsTheNewTree() throws Exception {
        login("13800000602");
        // Writes a cache with one province, one city and one district, so every first pick lands
        // on them.
        JsonFileUtils.saveList(RuntimeEnvironment.getApplication(), JsonFileUtils.ADDRESS_FILE, JSON.parseArray(
                "[{'name':'北京市','nodes':[{'name':'北京市','nodes':[{'id':9003,'name':'东城区'}]}]}]", ProvinceBean.class));
        Activity a;
        synchronized (server) { // the refresh waits until the first tap has read the old file
            a = open(null);
            pick(a, 0, 0, 0);
            // Inside the lock the first pick still reads the file written above.
            assertEquals("北京市北京市东城区", text(a, R.id.addaddress_address));
        }
        // Once the lock is released the refresh can finish, and the same positions then land on
        // the server's first entries.
        areasRefreshed();
        pick(a, 0, 0, 0);
        assertEquals("广东省广州市天河区", text(a, R.id.addaddress_address));
    }

    /** A city with no areas in the cached file shows the empty entry in the third column and can be picked. */
    @Test
    public void cityWithoutAreasIsPicked() {
        login("13800000603");
        // The only city has an empty nodes list.
        JsonFileUtils.saveList(RuntimeEnvironment.getApplication(), JsonFileUtils.ADDRESS_FILE, JSON.parseArray(
                "[{'name':'广东省','nodes':[{'id':9101,'name':'东莞市','nodes':[]}]}]", ProvinceBean.class));
        synchronized (server) { // the refresh waits until the pick has read the file
            Activity a = open(null);
            pick(a, 0, 0, 0);
            // With no district, the row shows only the province and the city.
            assertEquals("广东省东莞市", text(a, R.id.addaddress_address));
        }
    }
}
