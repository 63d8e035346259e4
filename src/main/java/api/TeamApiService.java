/*
 * Wraps four team-invite GET endpoints behind one shared instance. Each public method gets the
 * Retrofit interface from service() and passes its Observable, with the caller's callback, to the
 * inherited request helper. Members are fetched a page at a time: the caller chooses role, keyword
 * and page, and the page size sent is always PAGE_SIZE. getInviteRecords is the only method that
 * takes a typed callback; the others take a raw SimpleCallback.
 */
package api;

import app.net.SimpleCallback;

import com.chat.base.base.WKBaseModel;
import com.chat.uikit.teaminvite.entity.TeamInviteMe;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import com.chat.uikit.teaminvite.entity.TeamMember;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The team-invite data on the server: the user's own invite card (code, link, counts), the
 * progress along the invite-reward ladder, the team's members a page at a time, and the user's invite records.
 */
public class TeamApiService extends WKBaseModel {

    interface Service {
        @GET("team/invite/me")
        Observable<TeamInviteMe> getInviteMe();

        @GET("team/invite/reward/progress")
        Observable<TeamInviteRewardProgress> getRewardProgress();

        @GET("team/members")
        Observable<List<TeamMember>> getTeamMembers(@Query("role") String role, @Query("keyword") String keyword,
                                                    @Query("page") int page, @Query("page_size") int pageSize);

        @GET("team/invite/records")
        Observable<List<TeamInviteRecord>> getInviteRecords();
    }

    /**
     * Sent as page_size on every member request; getTeamMembers gives callers no way to ask for a
     * different size.
     */
    public static final int PAGE_SIZE = 20;
    private static final TeamApiService INSTANCE = new TeamApiService();

    private TeamApiService() {
    }

    public static TeamApiService getInstance() {
        return INSTANCE;
    }

    /**
     * Calls createService on every request rather than keeping the interface in a field.
     */
    private Service service() {
        return createService(Service.class);
    }

    public void getInviteMe(SimpleCallback callback) {
        request(service().getInviteMe(), callback);
    }

    /**
     * role, keyword and page are passed to the query parameters unchanged. Which number counts as
     * the first page is decided by the caller, not here.
     */
    public void getTeamMembers(String role, String keyword, int page, SimpleCallback callback) {
        request(service().getTeamMembers(role, keyword, page, PAGE_SIZE), callback);
    }

    public void getRewardProgress(SimpleCallback callback) {
        request(service().getRewardProgress(), callback);
    }

    public void getInviteRecords(SimpleCallback<List<TeamInviteRecord>> callback) {
        request(service().getInviteRecords(), callback);
    }
}
