/*
 * A typed node holding two arrays of child values, which are read and written by index; childCount
 * reports the left array's length.
 */
package com.tencent.bugly.proguard;

public final class TwoChildNode extends TypedValue2 {
   public TypedValue2[] left;
   public TypedValue2[] right;

   public TwoChildNode(TypedValue2[] left, TypedValue2[] right, int type) {
      super(type);
      // The arrays are kept as given, so setLeft and setRight write into the caller's arrays, and
      // an out-of-range index throws ArrayIndexOutOfBoundsException.
      this.left = left;
      this.right = right;
   }

   public void setLeft(int index, TypedValue2 node) {
      this.left[index] = node;
   }

   public TypedValue2 getLeft(int index) {
      return this.left[index];
   }

   public void setRight(int index, TypedValue2 node) {
      this.right[index] = node;
   }

   public TypedValue2[] getLeftArray() {
      return this.left;
   }

   public TypedValue2 getRight(int index) {
      return this.right[index];
   }

   public TypedValue2[] getRightArray() {
      return this.right;
   }

   public int childCount() {
      return this.left.length;
   }
}
