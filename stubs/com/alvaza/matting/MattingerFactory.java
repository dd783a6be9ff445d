/* Stand-in for the outside AlvaZa SDK class MattingerFactory (an ML model): only the members this app calls; no model runs here, so matting finds no mask (null sync result, empty async result). */
package com.alvaza.matting;

public class MattingerFactory {
    public static class MattingerOption {
        int mode;
        String binPath, protoPath;

        public MattingerOption setModel(int mode, String binPath, String protoPath) {
            this.mode = mode;
            this.binPath = binPath;
            this.protoPath = protoPath;
            return this;
        }
    }

    public static Mattinger getMattinger(MattingerOption option) {
        return new Mattinger() {
            @Override
            public MattingTask process(InputImage image) {
                return new MattingTask(new MattingResult(null), null);
            }

            @Override
            public MattingResult processSync(InputImage image) {
                return null;
            }

            @Override
            public void close() {
            }
        };
    }
}
