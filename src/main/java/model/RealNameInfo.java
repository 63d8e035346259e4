package model;

/** The user's real-name verification as the status screen shows it. */
public class RealNameInfo {
    public String status;
    public String realName;
    public String idNumber;
    public String submitTime;
    public String rejectReason;
    public boolean can_submit;
    public boolean can_resubmit;

    public boolean canSubmit() {
        return can_submit;
    }

    public boolean canResubmit() {
        return can_resubmit;
    }
}
