/*
 * Stand-in for the ad SDK's ad loader (not served); no ad network is reached. Every load answers
 * at once with ads made from the slot. A full-screen video plays straight through when shown; a
 * rewarded one also verifies the slot's reward before it closes; a native express ad renders as a
 * plain view of one solid colour, sized from the slot (a 0 height follows the image's aspect).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class StandInAdNative implements TTAdNative {
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd() {
            private FullScreenVideoAdInteractionListener interaction;

            @Override
            public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
                interaction = listener;
            }

            @Override
            public void showFullScreenVideoAd(Activity activity) {
                interaction.onAdShow();
                interaction.onVideoComplete();
                interaction.onAdClose();
            }
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onRewardVideoAdLoad(new TTRewardVideoAd() {
            private RewardAdInteractionListener interaction;

            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                interaction = listener;
            }

            @Override
            public void showRewardVideoAd(Activity activity) {
                interaction.onAdShow();
                interaction.onVideoComplete();
                interaction.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName, 0, "");
                interaction.onAdClose();
            }
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        float width = adSlot.expressWidth;
        float height = adSlot.expressHeight > 0 ? adSlot.expressHeight : width * adSlot.imageHeight / adSlot.imageWidth;
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.adCount; i++) {
            ads.add(new TTNativeExpressAd() {
                private ExpressAdInteractionListener interaction;

                @Override
                public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
                    interaction = listener;
                }

                @Override
                public void render() {
                    float density = context.getResources().getDisplayMetrics().density;
                    View view = new View(context);
                    view.setBackgroundColor(0xFF000000 | adSlot.codeId.hashCode());
                    view.setMinimumWidth(Math.round(width * density));
                    view.setMinimumHeight(Math.round(height * density));
                    interaction.onRenderSuccess(view, width, height);
                }

                @Override
                public void destroy() {
                }
            });
        }
        listener.onNativeExpressAdLoad(ads);
    }
}
