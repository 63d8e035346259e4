/*
 * JCE struct carrying one list of EventItem at tag 0, written with writeCollection and read back
 * as a required field.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class EventListStruct extends JceStruct {

  /**
   * Template list holding one EventItem, passed to the decoder so it knows which element type to
   * build.
   */
  public static ArrayList<EventItem> defaultItems = new ArrayList<>();

  static {
    EventItem item = new EventItem();
    defaultItems.add(item);
  }

  public EventListStruct() {
    items = null;
  }

  public EventListStruct(ArrayList<EventItem> items) {
    this.items = items;
  }

  public ArrayList<EventItem> items;

  @Override
  public void readFrom(JceDecoder jceInputStream) {
    items = (ArrayList<EventItem>) jceInputStream.read((Object) defaultItems, 0, true);
  }

  @Override
  public void writeTo(JceEncoder jceOutputStream) {
    jceOutputStream.writeCollection(items, 0);
  }
}
