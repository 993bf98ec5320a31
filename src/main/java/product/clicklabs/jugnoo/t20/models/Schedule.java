package product.clicklabs.jugnoo.t20.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A cricket match of the T20 game, read by Gson from the ride data ("schedule"): the two teams
 * and the match time, for the prediction popup shown during a ride.
 */
public class Schedule {

	@Expose
	@SerializedName("schedule_id")
	private Integer scheduleId;

	@Expose
	@SerializedName("team_1")
	private Team team1;

	@Expose
	@SerializedName("team_2")
	private Team team2;

	@Expose
	@SerializedName("match_time")
	private String matchTime;

	public Schedule(Integer scheduleId, Team team1, Team team2, String matchTime) {
		this.scheduleId = scheduleId;
		this.team1 = team1;
		this.team2 = team2;
		this.matchTime = matchTime;
	}

	public Integer getScheduleId() {
		return scheduleId;
	}

	public Team getTeam1() {
		return team1;
	}

	public Team getTeam2() {
		return team2;
	}

	public String getMatchTime() {
		return matchTime;
	}

	/**
	 * One side of the match.
	 */
	public static class Team {
		@Expose
		@SerializedName("team_id")
		private Integer teamId;

		@Expose
		@SerializedName("name")
		private String name;

		@Expose
		@SerializedName("short_name")
		private String shortName;

		@Expose
		@SerializedName("flag_image")
		private String flagImage;

		public Team(Integer teamId, String name, String shortName, String flagImage) {
			this.teamId = teamId;
			this.name = name;
			this.shortName = shortName;
			this.flagImage = flagImage;
		}

		public Integer getTeamId() {
			return teamId;
		}

		public String getName() {
			return name;
		}

		public String getShortName() {
			return shortName;
		}

		public String getFlagImage() {
			return flagImage;
		}
	}
}
