/*
 * Listens for a task's completion on behalf of a CastRemoteDisplayLocalService. Depending on
 * task.o(), it gives the service one of two decoded messages through f. The else branch also
 * passes d(service).get() to a_2.a.
 */
package com.google.android.gms.cast;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.tasks.Task;

import tasks.TaskCompletionListener;

final class q_2 implements TaskCompletionListener {
   final CastRemoteDisplayLocalService a;

   q_2(final CastRemoteDisplayLocalService service) {
      this.a = service;
   }

   @Override
   public final void onComplete(final Task task) {
      if (task.o()) {
         CastRemoteDisplayLocalService.f(this.a, StringDecoder._se_v1("").intern());
      } else {
         CastRemoteDisplayLocalService.f(this.a, StringDecoder._se_v1("").intern());
         android.gov.nist.javax.sip.a_2.a(CastRemoteDisplayLocalService.d(this.a).get());
      }

      // Runs after either branch, so e(service, null) is called on every completion.
      CastRemoteDisplayLocalService.e(this.a, null);
   }
}
