/*
 * Holds the parsed configuration response for the two fetch services, with a code, a message and a
 * nested DataBean of int values plus a last_update string. Gson fills the fields by name through
 * its Retrofit converter, so each Java field name must match its JSON key. The getters expose the
 * values: the services read getData and then getSleephelper or getScreenRecording. Both toString
 * methods feed the services' onNext log lines.
 */
package com.telnobex.service.fetch_ad_service.bo;

public class FetchADBO {

    /**
     * When a key is missing from the JSON, Gson leaves the field at its default: 0 for ints and
     * null for objects and strings.
     */
    private int code;
    private String msg;
    /**
     * Null if the response has no data object, and callers call getData().get... straight after.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * Gson sets fields directly, so the setters are not needed for parsing.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the nested DataBean through its own toString, so one log line shows the whole
        // response.
        return "FetchADBO{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Each int holds the JSON value for one key, and a missing key leaves it at 0.
     */
    public static class DataBean {

        /**
         * Kept as the raw string from the JSON; nothing here parses it.
         */
        private String last_update;
        private int prompter;
        private int weathercamera;
        private int timer;
        private int moodiary;
        private int dbmeter;
        private int petdiary;
        /**
         * The capital S matches the JSON key exactly; renaming the field without a Gson name
         * annotation would leave it at 0.
         */
        private int ScreenRecording;
        private int tongxuetimer;
        private int metronome;
        private int gamehelper;
        /**
         * The value FetchADJobService stores through SPManager.
         */
        private int sleephelper;

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        public int getPrompter() {
            return prompter;
        }

        public void setPrompter(int prompter) {
            this.prompter = prompter;
        }

        public int getWeathercamera() {
            return weathercamera;
        }

        public void setWeathercamera(int weathercamera) {
            this.weathercamera = weathercamera;
        }

        public int getTimer() {
            return timer;
        }

        public void setTimer(int timer) {
            this.timer = timer;
        }

        public int getMoodiary() {
            return moodiary;
        }

        public void setMoodiary(int moodiary) {
            this.moodiary = moodiary;
        }

        public int getDbmeter() {
            return dbmeter;
        }

        public void setDbmeter(int dbmeter) {
            this.dbmeter = dbmeter;
        }

        public int getPetdiary() {
            return petdiary;
        }

        public void setPetdiary(int petdiary) {
            this.petdiary = petdiary;
        }

        /**
         * Read by FetchAdService and stored through SPManager.
         */
        public int getScreenRecording() {
            return ScreenRecording;
        }

        public void setScreenRecording(int ScreenRecording) {
            this.ScreenRecording = ScreenRecording;
        }

        public int getTongxuetimer() {
            return tongxuetimer;
        }

        public void setTongxuetimer(int tongxuetimer) {
            this.tongxuetimer = tongxuetimer;
        }

        public int getMetronome() {
            return metronome;
        }

        public void setMetronome(int metronome) {
            this.metronome = metronome;
        }

        public int getGamehelper() {
            return gamehelper;
        }

        public void setGamehelper(int gamehelper) {
            this.gamehelper = gamehelper;
        }

        /**
         * Read by FetchADJobService after each successful fetch.
         */
        public int getSleephelper() {
            return sleephelper;
        }

        public void setSleephelper(int sleephelper) {
            this.sleephelper = sleephelper;
        }

        @Override
        public String toString() {
            // Prints every field in declaration order, with last_update in quotes and the ints as
            // they were parsed.
            return "DataBean{" +
                    "last_update='" + last_update + '\'' +
                    ", prompter=" + prompter +
                    ", weathercamera=" + weathercamera +
                    ", timer=" + timer +
                    ", moodiary=" + moodiary +
                    ", dbmeter=" + dbmeter +
                    ", petdiary=" + petdiary +
                    ", ScreenRecording=" + ScreenRecording +
                    ", tongxuetimer=" + tongxuetimer +
                    ", metronome=" + metronome +
                    ", gamehelper=" + gamehelper +
                    ", sleephelper=" + sleephelper +
                    '}';
        }
    }
}
