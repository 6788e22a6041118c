/*
 * Runs in the foreground and prints course items of open orders once their course delay has
 * passed, then submits the printed items to the server. Each start fetches orders on a new thread,
 * filters items by due time against each item's course, prints them and re-arms CourseAlarm one
 * minute ahead, so the service repeats itself. A local broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, submits items reported by a printer success broadcast through the
 * same submit path.
 */
package com.dormevo.restpos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.retail.pos.st.R;

import common.CourseTime;
import common.DateUtil;
import util.ErrorLogger;

import helper.CourseAlarm;
import b2.OrderPriceUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import a2.ErrorCodeMapper;
import printing.PrinterPrintService;

import service.CourseOrderService;
import service.CourseService;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CoursePrintService extends Service {
    private CourseOrderService apiClient;
    private CourseService courseService;
    private PrinterSuccessReceiver printReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        new StringBuilder().append("===current time===").append(DateUtil.getCurrentDateTime());
        apiClient = new CourseOrderService(this);
        courseService = new CourseService(this);
        IntentFilter filter = new IntentFilter("broadcastPrinterSuccess");
        printReceiver = new PrinterSuccessReceiver();
        // The receiver is bound to this service's lifetime; onDestroy must unregister it to match.
        LocalBroadcastManager.getInstance(this).registerReceiver(printReceiver, filter);
    }
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(printReceiver);
        super.onDestroy();
    }
    @Override
    public void onStart(Intent intent, int startId) {
        // Fetching, printing and submitting use network and printer I/O, so they run on a new
        // thread instead of the main thread.
        new Thread(() -> printCourseOrders()).start();

        String channelId = "WnOPOS_channel_course";
        // The channel is only created on O and later. The builder still takes the channel id on
        // older versions, where it is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "WnOPOS";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent = new Intent(this, LoginActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.standalone_color))
                .setContentTitle(getString(R.string.prefMonitorCourseTitle))
                .setOngoing(true)
                .setShowWhen(false)
                .setVibrate(new long[]{0L})
                .setSound(null)
                .setContentIntent(pendingIntent)
                .build();

        // Notification ID cannot be 0.
        startForeground(3, notification);
    }

    private void printCourseOrders() {
        // serviceStatus "1" marks success; any other status skips printing, but the next run is
        // still scheduled below.
        Map<String, Object> response = apiClient.getCourseOrders();
        String serviceStatus = (String) response.get("serviceStatus");
        if ("1".equals(serviceStatus)) {
            List<Order> orderList = (List<Order>) response.get("serviceData");
            Map<Integer, Course> courseMap = courseService.getCourseMap();
            POSApp app = POSApp.getInstance();
            PrinterPrintService printerPrintService = new PrinterPrintService(this);
            for (Order order : orderList) {
                //get all order items
                List<OrderItem> allOrderItemList = order.getOrderItems();

                //integrate the course time setting
                List<OrderItem> orderItemPrintList = new ArrayList<>();
                for (OrderItem orderItem : allOrderItemList) {
                    Course course = courseMap.get(orderItem.getCourseId());
                    // An item is kept once its due time, which CourseTime.getDueTime derives from
                    // the item's order time and its course's minute value, is not after the
                    // current time.
                    if (CourseTime.getDueTime(orderItem.getOrderTime(), course.getMinute()) <= DateUtil.getCurrentTime()) {
                        orderItemPrintList.add(orderItem);
                    }
                }

                try {
                    // Items are submitted only after printing returns without a PrinterException.
                    // A failed order is not submitted, and the loop moves on to the next order.
                    printerPrintService.printCourseItems(app.getCompany(), app.getCurrentUser(), order, orderItemPrintList, false);
                    // service api to submit
                    submitCourseItems(orderItemPrintList);
                } catch (PrinterException e) {
                    // ErrorCodeMapper turns the exception into a string resource id for the toast.
                    // The printer setting is then given its readable type name so the logged text
                    // shows it.
                    showToast(ErrorCodeMapper.getErrorCode(e));
                    PrinterSetting printerSetting = e.getPrinterSetting();
                    printerSetting.setPrinterTypeName(OrderPriceUpdater.getPrinterTypeName(this, printerSetting.getPrinterType()));
                    ErrorLogger.logError(e, new String[][]{{"Printer info-Fail", printerSetting.toString()}});
                }

            }
        }

        // schedule the next run one minute from now
        long period = Calendar.getInstance().getTimeInMillis() + 1000 * 60;
        CourseAlarm.setAlarm(this, period);
    }

    /**
     * Submits the parcelable item list sent under "bundleOrderItem" with a
     * "broadcastPrinterSuccess" broadcast. A broadcast without extras is ignored.
     */
    private class PrinterSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                List<OrderItem> orderItemList = extras.getParcelableArrayList("bundleOrderItem");
                submitCourseItems(orderItemList);

            }
        }
    }

    /**
     * Reached from the worker thread and from the receiver. A null response is ignored. Status "9"
     * shows the server exception message, and any other status except "1" shows the generic server
     * error.
     */
    private void submitCourseItems(List<OrderItem> orderItemPrintList) {
        Map<String, Object> response = apiClient.updateOrderItems(orderItemPrintList);
        if (response != null) {
            String serviceStatus = (String) response.get("serviceStatus");
            if (!"1".equals(serviceStatus)) {
                if ("9".equals(serviceStatus)) {
                    showToast(R.string.errorServerException);
                } else {
                    showToast(R.string.errorServer);
                }
            }
        }
    }

    /**
     * Posts to the main looper because the toast may be requested from the worker thread, which
     * has no looper of its own.
     */
    private void showToast(final int messageId) {

        final Context service = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(service, messageId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
