/*
 * Builds in-memory sample lists of device groups and devices with predictable, index-based values;
 * a count below 1 yields an empty list.
 */
package com.pelvarex.card.app.utils;

import com.pelvarex.card.app.ui.device.entity.DeviceEntity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;

import java.util.ArrayList;
import java.util.List;

public class TestDataInit {
      public static List<DeviceGoupEntity> initDeviceTabBean(int counts) {
            List<DeviceGoupEntity> datas = new ArrayList<>();
            if (counts < 1) {
                  return datas;
            }

            for (int i = 0; i < counts; i++) {
                  DeviceGoupEntity t = new DeviceGoupEntity();
                  t.name = "测试分组aaa"+i;
                  datas.add(t);
            }
            return datas;
      }

      public static List<DeviceEntity> initDevice(int counts) {
            List<DeviceEntity> datas = new ArrayList<>();
            if (counts < 1) {
                  return datas;
            }

            for (int i = 0; i < counts; i++) {
                  DeviceEntity t = new DeviceEntity();
                  // Every sample device gets the same MAC.
                  t.mac = "bc-54-fc-9e-b2-4d";
                  t.name = "测试设备"+i+"号";
                  // Integer division makes only indices 0 and 1 online ("1"); every later device
                  // is "0".
                  t.online = (i/2) == 0 ? "1":"0";
                  // This is string concatenation, not arithmetic: index 3 gives "7.43".
                  t.size = "7.4"+i;
                  t.power = i+"%";
                  t.version = "v1.2";
                  t.status = 1;
                  datas.add(t);
            }
            return datas;
      }
}
