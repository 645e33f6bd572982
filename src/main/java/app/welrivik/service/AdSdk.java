package app.welrivik.service;

import app.reward.checkin.local.CheckInManager;
import app.reward.coin.GoldCoinApi;
import app.reward.coin.GoldCoinStore;
import app.reward.entry.EntryRewardApi;
import app.reward.entry.EntryRewardStore;
import app.reward.newcomer.NewcomerRewardStore;
import app.reward.task.LocalTaskStore;
import app.reward.user.UserInfoApi;
import app.reward.user.UserInfoStore;
import reward.json.RewardInfoCodec;
import reward.json.RewardInfoJsonParser;
import video.json.VideoInfoCodec;
import video.json.VideoInfoJsonCodec;

/**
 * The net-earn data services: one store per kind of locally kept reward data, each created once.
 */
public final class AdSdk {

    private AdSdk() {
    }

    public static final class Services {
        public static final Services INSTANCE = new Services();

        public final LocalTaskStore taskStore = new LocalTaskStore();
        public final NewcomerRewardStore newcomerRewardStore = new NewcomerRewardStore();
        public final EntryRewardApi entryRewardStore = new EntryRewardStore();
        public final RewardInfoCodec withdrawInfoParser = new RewardInfoJsonParser();
        public final UserInfoApi userInfoStore = new UserInfoStore();
        public final CheckInManager checkInManager = new CheckInManager();
        public final GoldCoinApi goldCoinStore = new GoldCoinStore();
        public final VideoInfoCodec videoInfoCodec = new VideoInfoJsonCodec();

        private Services() {
        }
    }
}
