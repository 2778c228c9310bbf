package com.alnoro.jallator.start;

import android.app.Application;
import android.app.Instrumentation;

import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.database.SerializablePersistence;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.ArrayList;

/**
 * Robolectric's Instrumentation, with the program's own setting for another server written before the Application's
 * onCreate, where ServerDevelopMode reads it and as the secret lab's server list writes it: the develop-mode list in
 * the app's cache dir, one SERVER group whose checked item's tag is the address of the shop server's stand-in
 * (ProgramTestRunner starts it), and its "HOLIDAYCARD CUSTOM" item, the holiday cards' host, the same. The program's URLs stay as they are.
 */
@Implements(Instrumentation.class)
public class ServerSetting extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application application) {
        String server = System.getProperty(ProgramTestRunner.SHOP_SERVER);
        if (server != null) {
            ServerDevelopMode.DevelopItem item = new ServerDevelopMode.DevelopItem();
            item.name = "CUSTOM";
            item.tag = server;
            item.isChecked = true;
            ServerDevelopMode group = new ServerDevelopMode();
            group.type = ServerDevelopMode.GROUP_TYPE.SERVER;
            group.header = ServerDevelopMode.GROUP_TYPE.SERVER.name;
            group.items.add(item);
            // the holiday cards' own host (their designs' checkout: MDHolidayCardAPIPreference), the same stand-in
            ServerDevelopMode.DevelopItem cards = new ServerDevelopMode.DevelopItem();
            cards.name = "HOLIDAYCARD CUSTOM";
            cards.tag = server;
            group.items.add(cards);
            ArrayList<ServerDevelopMode> list = new ArrayList<>();
            list.add(group);
            String path = FileUtil.getCachePath(application) + File.separator + "." + APP_NAME.JallaTor.code;
            SerializablePersistence.saveSerializableObjectToFile(application, list, path + File.separator + "serverList.txt");
        }
        answersOnTheMainThread();
        application.onCreate();
    }

    /**
     * Retrofit hands the program its answers on the main thread on Android, which it tells by the VM's name ("Dalvik"),
     * and on the network's threads elsewhere, where the screens' callbacks would touch their views from another thread:
     * it chooses once, as its Platform class loads, and here it loads as on Android.
     */
    private static void answersOnTheMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, ServerSetting.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
