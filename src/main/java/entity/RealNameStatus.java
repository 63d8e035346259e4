package entity;

/** The state of the user's real-name verification, as the submit screen checks it. */
public class RealNameStatus {
    public boolean verified;
    public boolean reviewing;

    public boolean isVerified() {
        return verified;
    }

    public boolean isReviewing() {
        return reviewing;
    }
}
