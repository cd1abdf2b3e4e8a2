/*
 * Carries an accident query result that also holds an accident type name and an insurance claim,
 * and moves it between Android components as a Parcel. The parent's fields are written and read
 * first, then the two added fields, so both sides must keep this same order.
 */
package cn.com.pelrara.securities_police.model.accident;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.pelrara.securities_police.model.entity.InsuranceClaim;

public class InsuranceClaimInfoFromQuery extends AccidentInfoFromQuery implements Parcelable {
	public String accidentTypeName;
	public InsuranceClaim insuranceClaim;

	protected InsuranceClaimInfoFromQuery(Parcel in) {
		super(in);
		accidentTypeName = in.readString();
		// The claim is read with InsuranceClaim's own class loader so that its Parcelable creator
		// can be found.
		insuranceClaim = in.readParcelable(InsuranceClaim.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(accidentTypeName);
		dest.writeParcelable(insuranceClaim, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<InsuranceClaimInfoFromQuery> CREATOR = new Creator<InsuranceClaimInfoFromQuery>() {
		@Override
		public InsuranceClaimInfoFromQuery createFromParcel(Parcel in) {
			return new InsuranceClaimInfoFromQuery(in);
		}

		@Override
		public InsuranceClaimInfoFromQuery[] newArray(int size) {
			return new InsuranceClaimInfoFromQuery[size];
		}
	};

	@Override
	public String toString() {
		return "InsuranceClaimInfoFromQuery{" +
				"accidentTypeName='" + accidentTypeName + '\'' +
				", insuranceClaim=" + insuranceClaim +
				'}';
	}
}
