package app.checkin.view;

import d.j.a.w.v.b.b_2;

/**
 * Adds a single loading switch to the inherited b_2 contract.
 */
public interface CheckInRewardView extends b_2 {

  void setLoading(boolean isLoading);

}
