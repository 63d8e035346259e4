package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 排序相关的工具类.
 */
public final class SortUtil{
  /**
   * Returns a descending sorted list of name-count pairs from given names as keys and counts as values.
   */
  public static List<NameCountPair> toSortedList(Map<String,Integer> mapInput){
    ArrayList list=new ArrayList();
    if(mapInput!=null){
      for(String name:mapInput.keySet()){
        list.add(new NameCountPair(name,mapInput.get(name)));
      }
      Collections.sort(list,new Comparator<NameCountPair>(){
        @Override
        public int compare(NameCountPair obj1,NameCountPair obj2){
          return obj2.getCount()-obj1.getCount();
        }
      });
    }
    return list;
  }
}
