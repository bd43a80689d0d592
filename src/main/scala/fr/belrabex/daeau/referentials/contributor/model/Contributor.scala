package fr.belrabex.daeau.referentials.contributor.model

import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.~
import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import org.joda.time.DateTime

/**
 * Contributor class model
 *
 * @param id               Contributor Id
 * @param name             Contributor name
 * @param siret            Contributor company identification
 * @param sandre           Contributor SANDRE code
 * @param creationDate     Contributor creation date
 * @param status           Contributor status
 * @param updateDate       Contributor update date
 * @param auteur           Contributor author
 * @param mnemonique       Contributor mnemonique
 * @param postalBox        Contributor postal box
 * @param addressComplement Contributor address complement
 * @param road             Contributor road
 * @param statePlace       Contributor state place
 * @param city             Contributor city
 * @param department       Contributor department
 * @param comments         Contributor comments
 * @param domain           Contributor domain
 * @param email            Contributor email
 * @param phoneTel         Contributor phone number
 * @param phoneTelSecond   Contributor second phone number
 * @param fax              Contributor fax number
 * @param mobile           Contributor mobile phone number
 * @param cityCode         Contributor city code
 * @param cedexCode        Contributor CEDEX code
 * @param otherReference   Contributor other reference
 * @param activityStartDate Contributor activity start date
 * @param activityEndDate   Contributor activity end date
 * @param legalRepresentative Contributor legal representative ID
 * @param noNewsLetterDate Contributor refuse news letter start date
 * @param noNewsLetterLogin Contributor refuse news letter login
 * @param internalIdentifier Contributor internal identifier
 * @param cedex            Contributor CEDEX
 * @param structureType     Contributor structure type
 * @param postalCode        Contributor postal code
 * @param jobExecutionId    Contributor last Job Execution ID
 * @param loginmaj         Contributor last update author
 * @param datemaj          Contributor last update date
 * @param countryCode       Contributor country code
 * @param x                 Contributor X coordinate
 * @param y                 Contributor Y coordinate
 * @param projection        Contributor projection
 * @param contributorCode   Contributor manager code
 * @param publicSchedule    Contributor public schedule
 * @param schedule          Contributor schedule
 */
case class Contributor (
  id: Int,
  name: Option[String] = None,
  siret: Option[String] = None,
  sandre: Option[String] = None,
  creationDate: Option[DateTime] = None,
  status: Option[String] = None,
  updateDate: Option[DateTime] = None,
  auteur: Option[String] = None,
  mnemonique: Option[String] = None,
  postalBox: Option[String] = None,
  addressComplement: Option[String] = None,
  road: Option[String] = None,
  statePlace: Option[String] = None,
  city: Option[String] = None,
  department: Option[String] = None,
  comments: Option[String] = None,
  domain: Option[Int] = None,
  email: Option[String] = None,
  phoneTel: Option[String] = None,
  phoneTelSecond: Option[String] = None,
  fax: Option[String] = None,
  mobile: Option[String] = None,
  cityCode: Option[String] = None,
  cedexCode: Option[Double] = None,
	otherReference: Option[String] = None,
  activityStartDate: Option[DateTime] = None,
  activityEndDate: Option[DateTime] = None,
  legalRepresentative: Option[Long] = None,
  noNewsLetterDate: Option[DateTime] = None,
  noNewsLetterLogin: Option[String] = None,
  internalIdentifier: Option[String] = None,
  cedex: Option[String] = None,
  structureType: Option[Long] = None,
  postalCode: Option[String] = None,
  jobExecutionId: Option[Long] = None,
  loginmaj: Option[String] = None,
  datemaj: Option[DateTime] = None,
  countryCode: Option[String] = None,
  x: Option[Double] = None,
  y: Option[Double] = None,
  projection: Option[Long] = None,
  contributorCode: Option[Int] = None,
  publicSchedule: Option[String] = None,
  schedule: Option[String] = None
)

/**
 * Holds the database row parser and the JSON readers and writer for Contributor and its request
 * bodies.
 */
object Contributor {

  /**
   * Maps one row to a Contributor, reading columns by name, so the query must select every column
   * listed here under these exact names.
   */
  def parser: anorm.RowParser[Contributor] = {
    // The column order here must match the pattern below, which must in turn match the
    // constructor's positional order. Several neighbouring fields share a type, so swapping two of
    // them still compiles but puts values in the wrong fields.
    get[Int]("codeintervenant") ~
    get[Option[String]]("nom") ~
    get[Option[String]]("siret") ~
    get[Option[String]]("codesandre") ~
    get[Option[DateTime]]("datecreation") ~
    get[Option[String]]("statut") ~
    get[Option[DateTime]]("datemiseajour") ~
    get[Option[String]]("auteur") ~
    get[Option[String]]("mnemonique") ~
    get[Option[String]]("boitelettre") ~
    get[Option[String]]("complementadresse") ~
    get[Option[String]]("rue") ~
    get[Option[String]]("lieudit") ~
    get[Option[String]]("ville") ~
    get[Option[String]]("departement") ~
    get[Option[String]]("commentaires") ~
    get[Option[Int]]("domaines") ~
    get[Option[String]]("email") ~
    get[Option[String]]("telephone") ~
    get[Option[String]]("telephone2") ~
    get[Option[String]]("fax") ~
    get[Option[String]]("portable") ~
    get[Option[String]]("codecommune") ~
    get[Option[Double]]("codecedex") ~
    get[Option[String]]("referencesautres") ~
    get[Option[DateTime]]("datedebutactivite") ~
    get[Option[DateTime]]("datefinactivite") ~
    get[Option[Long]]("representantlegal") ~
    get[Option[DateTime]]("refusnewsletterdate") ~
    get[Option[String]]("refusnewsletterlogin") ~
    get[Option[String]]("identifiantinterne") ~
    get[Option[String]]("cedex") ~
    get[Option[Long]]("typestructure") ~
    get[Option[String]]("codepostal") ~
    get[Option[Long]]("jobexecutionid") ~
    get[Option[String]]("loginmaj") ~
    get[Option[DateTime]]("datemaj") ~
    get[Option[String]]("codepays") ~
    get[Option[Double]]("x") ~
    get[Option[Double]]("y") ~
    get[Option[Long]]("typeprojection") ~
    get[Option[Int]]("codegestionnaire") ~
    get[Option[String]]("horairesPublic") ~
    get[Option[String]]("horaires") map {
      // Only "codeintervenant" is read as a plain Int, so a row with NULL there fails to parse
      // instead of producing a Contributor. Every other column may be NULL and becomes None.
      case id ~ name ~ siret ~ sandre ~ creationDate ~ status ~ updateDate ~ auteur ~ mnemonique ~ postalBox ~
        addressComplement ~ road ~ statePlace ~ city ~ department ~ comments ~ domain ~ email ~ phoneTel ~
        phoneTelSecond ~ fax ~ mobile ~ cityCode ~ cedexCode ~ otherReference ~ activityStartDate ~
        activityEndDate ~ legalRepresentative ~ noNewsLetterDate ~ noNewsLetterLogin ~ internalIdentifier ~
        cedex ~ structureType ~ postalCode ~ jobExecutionId ~ loginmaj ~ datemaj ~ countryCode ~ x ~ y ~
        projection ~ contributorCode ~ publicSchedule ~ schedule =>
          // Arguments are positional and must stay in the same order as the pattern variables
          // above.
          Contributor(id, name, siret, sandre, creationDate, status, updateDate, auteur, mnemonique, postalBox,
            addressComplement, road, statePlace, city, department, comments, domain, email, phoneTel, phoneTelSecond,
            fax, mobile, cityCode, cedexCode, otherReference, activityStartDate, activityEndDate, legalRepresentative,
            noNewsLetterDate, noNewsLetterLogin, internalIdentifier, cedex, structureType, postalCode, jobExecutionId,
            loginmaj, datemaj, countryCode, x, y, projection, contributorCode, publicSchedule, schedule)
    }
  }

  import play.api.libs.json.Reads._

  // more than 22 fields: the format is built with play-json-extensions
  implicit val writeContributor: Writes[Contributor] = Jsonx.formatCaseClass[Contributor]

  /**
   * Fails with a JsError when "code" is absent or not a JSON string; there is no default.
   */
  val codeRead: Reads[String] =
    (JsPath \ "code").read[String]
  /**
   * Same rule as codeRead: "siret" must be present and be a string.
   */
  val siretRead: Reads[String] =
    (JsPath \ "siret").read[String]
  /**
   * This is implicit, but its type does not mention Contributor, so it is only picked up where it
   * is imported. A missing or null "codes" gives None, while a non-array value fails.
   */
  implicit val codesRead: Reads[Option[Seq[String]]] =
    (JsPath \ "codes").readNullable[Seq[String]]
  /**
   * Fails when "id" is missing or is not a number that fits in an Int.
   */
  val idRead: Reads[Int] =
    (JsPath \ "id").read[Int]
  /**
   * Both keys are required. For example, {"id": 3, "replaceId": 7} reads as (3, 7), with "id"
   * first and "replaceId" second.
   */
  val replaceIdsRead: Reads[(Int, Int)] = (
    (JsPath \ "id").read[Int] ~
      (JsPath \ "replaceId").read[Int]
    ).tupled
}
